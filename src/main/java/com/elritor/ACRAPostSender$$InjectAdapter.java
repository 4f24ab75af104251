/*
 * Dagger 1 binding for ACRAPostSender. attach asks the Linker for the NetworkAdapter and Prefs
 * bindings, and getDependencies reports both as member-injection dependencies. get builds the
 * sender with its no-argument constructor and then fills both fields through injectMembers. attach
 * must run before get or injectMembers, because the two binding fields stay null until it does.
 */
package com.elritor;

import com.elritor.connect.NetworkAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ACRAPostSender$$InjectAdapter extends Binding<ACRAPostSender> implements Provider<ACRAPostSender>, MembersInjector<ACRAPostSender> {
  private Binding<NetworkAdapter> networkAdapter;
  private Binding<Prefs> prefs;

  public ACRAPostSender$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new sender.
    super("com.elritor.ACRAPostSender", "members/com.elritor.ACRAPostSender", false, ACRAPostSender.class);
  }

  @Override
  public void attach(Linker linker) {
    networkAdapter = (Binding<NetworkAdapter>) linker.requestBinding("com.elritor.connect.NetworkAdapter", ACRAPostSender.class, getClass().getClassLoader());
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", ACRAPostSender.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkAdapter);
    injectMembersBindings.add(prefs);
  }

  @Override
  public ACRAPostSender get() {
    ACRAPostSender result = new ACRAPostSender();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ACRAPostSender object) {
    object.networkAdapter = networkAdapter.get();
    object.prefs = prefs.get();
  }
}
