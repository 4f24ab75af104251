/*
 * Lets Dagger build and fill a FAQActivity. attach resolves an AbstractFAQActivity binding and a
 * members-only binding for BaseActivity, and getDependencies lists both as field dependencies.
 * injectMembers sets abstractActivity before the BaseActivity binding injects the fields declared
 * higher up. Each get call creates a new FAQActivity that is not shared as a singleton.
 */
package com.elritor.activity.ui;

import com.elritor.activity.AbstractFAQActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FAQActivity$$InjectAdapter extends Binding<FAQActivity>
  implements Provider<FAQActivity>, MembersInjector<FAQActivity> {
  private Binding<AbstractFAQActivity> abstractActivity;
  private Binding<BaseActivity> supertype;

  public FAQActivity$$InjectAdapter() {
    super("com.elritor.activity.ui.FAQActivity", "members/com.elritor.activity.ui.FAQActivity", false, FAQActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    abstractActivity = (Binding<AbstractFAQActivity>) linker.requestBinding("com.elritor.activity.AbstractFAQActivity", FAQActivity.class, getClass().getClassLoader());
    // The members/ key requests only BaseActivity's field injection, so no BaseActivity is
    // constructed here.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.elritor.activity.ui.BaseActivity", FAQActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(abstractActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FAQActivity get() {
    FAQActivity result = new FAQActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FAQActivity object) {
    object.abstractActivity = abstractActivity.get();
    supertype.injectMembers(object);
  }

}
