/*
 * Lets Dagger build and fill an ExtendRentActivity. attach looks up a binding for
 * AbstractExtendRentActivity and a members-only binding for PaymentActivity. injectMembers sets
 * the extendRentActivity field, then hands the same object to the PaymentActivity binding for the
 * fields that class declares. attach has to run first, because both bindings stay null until then.
 */
package com.elritor.activity.ui;

import com.elritor.activity.AbstractExtendRentActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ExtendRentActivity$$InjectAdapter extends Binding<ExtendRentActivity>
  implements Provider<ExtendRentActivity>, MembersInjector<ExtendRentActivity> {
  private Binding<AbstractExtendRentActivity> extendRentActivity;
  private Binding<PaymentActivity> supertype;

  public ExtendRentActivity$$InjectAdapter() {
    super("com.elritor.activity.ui.ExtendRentActivity", "members/com.elritor.activity.ui.ExtendRentActivity", false, ExtendRentActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    extendRentActivity = (Binding<AbstractExtendRentActivity>) linker.requestBinding("com.elritor.activity.AbstractExtendRentActivity", ExtendRentActivity.class, getClass().getClassLoader());
    // The members/ key asks only for PaymentActivity's field injection, not for a way to construct
    // one.
    supertype = (Binding<PaymentActivity>) linker.requestBinding("members/com.elritor.activity.ui.PaymentActivity", ExtendRentActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go in the members set because the no-argument constructor needs nothing.
    injectMembersBindings.add(extendRentActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ExtendRentActivity get() {
    ExtendRentActivity result = new ExtendRentActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ExtendRentActivity object) {
    object.extendRentActivity = extendRentActivity.get();
    supertype.injectMembers(object);
  }

}
