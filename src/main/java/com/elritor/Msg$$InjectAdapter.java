package com.elritor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the {@code prefs} member of {@code Msg}.
 */
public final class Msg$$InjectAdapter extends Binding<Msg> implements MembersInjector<Msg> {
  private Binding<Prefs> prefs;
  
  /**
   * Members-only binding keyed by "members/com.elritor.Msg"; it injects fields and does not
   * construct Msg.
   */
  public Msg$$InjectAdapter() {
    super(null, "members/com.elritor.Msg", false, Msg.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", Msg.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefs);
  }
  
  @Override
  public void injectMembers(Msg object) {
    // Fills the package-private prefs field, so Msg and this adapter must stay in the same
    // package.
    object.prefs = prefs.get();
  }
  
}
