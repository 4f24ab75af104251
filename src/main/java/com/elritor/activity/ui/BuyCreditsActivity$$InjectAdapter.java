package com.elritor.activity.ui;

import com.elritor.activity.AbstractBuyCreditsActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * com.elritor.activity.ui.BuyCreditsActivity$$InjectAdapter
 */
public final class BuyCreditsActivity$$InjectAdapter extends Binding<BuyCreditsActivity> implements MembersInjector<BuyCreditsActivity>, Provider<BuyCreditsActivity> {
  private Binding<AbstractBuyCreditsActivity> abstractBuyCreditsActivity;
  private Binding<PaymentActivity> supertype;

  public BuyCreditsActivity$$InjectAdapter() {
    // Registered under both a provider key and a members key. NOT_SINGLETON means every get()
    // builds a new activity.
    super("com.elritor.activity.ui.BuyCreditsActivity", "members/com.elritor.activity.ui.BuyCreditsActivity", NOT_SINGLETON, BuyCreditsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    abstractBuyCreditsActivity = (Binding<AbstractBuyCreditsActivity>) linker.requestBinding("com.elritor.activity.AbstractBuyCreditsActivity", BuyCreditsActivity.class, getClass().getClassLoader());
    // Uses PaymentActivity's members key so the inherited @Inject fields are filled through that
    // binding.
    supertype = (Binding<PaymentActivity>) linker.requestBinding("members/com.elritor.activity.ui.PaymentActivity", BuyCreditsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are members-injection dependencies. get() needs nothing beyond what
    // injectMembers uses.
    injectMembersBindings.add(abstractBuyCreditsActivity);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully-injected instance.
   */
  @Override public BuyCreditsActivity get() {
    BuyCreditsActivity result = new BuyCreditsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code Inject}-annotated fields in the given instance,
   * as well as any supertypes.
   */
  @Override public void injectMembers(BuyCreditsActivity object) {
    // This class's own field is set first, then the supertype's members are injected.
    object.abstractBuyCreditsActivity = abstractBuyCreditsActivity.get();
    supertype.injectMembers(object);
  }

}
