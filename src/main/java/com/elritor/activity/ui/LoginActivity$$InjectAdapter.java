/*
 * Lets Dagger build and fill a LoginActivity. attach resolves an AbstractLoginActivity binding and
 * a members-only BaseActivity binding. injectMembers sets abstractActivity first, then hands the
 * same object to the BaseActivity binding for its own fields. Both bindings are null until attach
 * runs, so get and injectMembers depend on it.
 */
package com.elritor.activity.ui;

import com.elritor.activity.AbstractLoginActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity>
  implements Provider<LoginActivity>, MembersInjector<LoginActivity> {
  private Binding<AbstractLoginActivity> abstractActivity;
  private Binding<BaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    super("com.elritor.activity.ui.LoginActivity", "members/com.elritor.activity.ui.LoginActivity", false, LoginActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    abstractActivity = (Binding<AbstractLoginActivity>) linker.requestBinding("com.elritor.activity.AbstractLoginActivity", LoginActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.elritor.activity.ui.BaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because construction uses only the no-argument constructor, and both
    // dependencies are injected into fields.
    injectMembersBindings.add(abstractActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LoginActivity get() {
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginActivity object) {
    object.abstractActivity = abstractActivity.get();
    supertype.injectMembers(object);
  }

}
