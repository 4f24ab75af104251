/*
 * Dagger binding that creates DummyNetworkAdapter instances and fills their prefs field. attach
 * must run before get or injectMembers, because it resolves the Prefs binding that both of them
 * use. getDependencies reports that binding as a members-injection dependency so the linker can
 * check it.
 */
package com.elritor.connect;

import com.elritor.Prefs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DummyNetworkAdapter$$InjectAdapter extends Binding<DummyNetworkAdapter> implements Provider<DummyNetworkAdapter>, MembersInjector<DummyNetworkAdapter> {
  private Binding<Prefs> prefs;

  public DummyNetworkAdapter$$InjectAdapter() {
    super("com.elritor.connect.DummyNetworkAdapter", "members/com.elritor.connect.DummyNetworkAdapter", false, com.elritor.connect.DummyNetworkAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", com.elritor.connect.DummyNetworkAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefs);
  }

  @Override
  public DummyNetworkAdapter get() {
    // The no-argument constructor leaves prefs null until injectMembers sets it from the Prefs
    // binding.
    DummyNetworkAdapter result = new DummyNetworkAdapter();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DummyNetworkAdapter object) {
    object.prefs = prefs.get();
  }

}
