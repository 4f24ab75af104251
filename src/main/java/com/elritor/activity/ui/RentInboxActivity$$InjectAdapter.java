/*
 * Dagger binding that can both create a RentInboxActivity and fill an existing one. attach
 * requests the AbstractRentInboxActivity binding and PaymentActivity's members binding.
 * injectMembers sets the class's own field, then delegates to the supertype binding so inherited
 * fields are filled too. attach must run first.
 */
package com.elritor.activity.ui;

import com.elritor.activity.AbstractRentInboxActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RentInboxActivity$$InjectAdapter extends Binding<RentInboxActivity> implements Provider<RentInboxActivity>, MembersInjector<RentInboxActivity> {
  private Binding<AbstractRentInboxActivity> abstractRentInboxActivity;
  private Binding<PaymentActivity> supertype;

  public RentInboxActivity$$InjectAdapter() {
    super("com.elritor.activity.ui.RentInboxActivity", "members/com.elritor.activity.ui.RentInboxActivity", NOT_SINGLETON, RentInboxActivity.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    abstractRentInboxActivity = (Binding<AbstractRentInboxActivity>)linker.requestBinding("com.elritor.activity.AbstractRentInboxActivity", RentInboxActivity.class, getClass().getClassLoader());
    // The members-only key of PaymentActivity is requested, so the supertype's inherited injected
    // fields are filled through that binding.
    supertype = (Binding<PaymentActivity>)linker.requestBinding("members/com.elritor.activity.ui.PaymentActivity", RentInboxActivity.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(abstractRentInboxActivity);
    injectMembersBindings.add(supertype);
  }
  @Override
  public RentInboxActivity get() {
    // Builds with the no-argument constructor and then injects it, as any external caller of
    // injectMembers would.
    RentInboxActivity result = new RentInboxActivity();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(RentInboxActivity object) {
    object.abstractRentInboxActivity = abstractRentInboxActivity.get();
    supertype.injectMembers(object);
  }
}
