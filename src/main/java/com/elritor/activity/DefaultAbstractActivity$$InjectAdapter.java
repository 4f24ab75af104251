package com.elritor.activity;

import com.elritor.DataManager;
import com.elritor.Prefs;
import com.elritor.connect.NetworkAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<DefaultAbstractActivity>}
 * that injects the {@code DefaultAbstractActivity} implementation
 * of the same type.
 *
 */
public final class DefaultAbstractActivity$$InjectAdapter extends Binding<DefaultAbstractActivity> implements Provider<DefaultAbstractActivity>, MembersInjector<DefaultAbstractActivity> {
  private Binding<DataManager> dataManager;
  private Binding<EventBus> eventBus;
  private Binding<NetworkAdapter> networkAdapter;
  private Binding<Prefs> prefs;

  public DefaultAbstractActivity$$InjectAdapter() {
    // Arguments are the provide key, the members key, false for not a singleton, and the class
    // that needs the binding.
    super("com.elritor.activity.DefaultAbstractActivity", "members/com.elritor.activity.DefaultAbstractActivity", false, DefaultAbstractActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are class-name strings, so renaming or moving a bound type breaks linking at run time.
    dataManager = (Binding<DataManager>)linker.requestBinding("com.elritor.DataManager", DefaultAbstractActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", DefaultAbstractActivity.class, getClass().getClassLoader());
    networkAdapter = (Binding<NetworkAdapter>)linker.requestBinding("com.elritor.connect.NetworkAdapter", DefaultAbstractActivity.class, getClass().getClassLoader());
    prefs = (Binding<Prefs>)linker.requestBinding("com.elritor.Prefs", DefaultAbstractActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve third party dependencies according to
   * their dependency graph for bindings with injectable members.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies are field injections, so only injectMembersBindings is filled; getBindings
    // stays untouched.
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(networkAdapter);
    injectMembersBindings.add(prefs);
  }

  /**
   * Returns a fully-initialized instance of the object
   * represented by this {@code Binder}.  Injectable constructors
   * create a new instance of their represented class, while
   * {@code @Provides} methods call the user-defined methods in
   * a module.
   */
  @Override public DefaultAbstractActivity get() {
    // Every call builds a new instance with the no-argument constructor and then injects its
    // fields.
    DefaultAbstractActivity result = new DefaultAbstractActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(DefaultAbstractActivity object) {
    // There is no supertype binding here, since the superclass has no injected fields.
    object.dataManager = dataManager.get();
    object.eventBus = eventBus.get();
    object.networkAdapter = networkAdapter.get();
    object.prefs = prefs.get();
  }
}
