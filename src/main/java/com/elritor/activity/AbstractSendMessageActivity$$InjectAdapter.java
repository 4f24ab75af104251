package com.elritor.activity;

import android.content.Context;

import com.elritor.DataManager;
import com.elritor.connect.NetworkAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<AbstractSendMessageActivity>}
 * that injects the {@code AbstractSendMessageActivity} implementation
 * of the same type.
 *
 */
public final class AbstractSendMessageActivity$$InjectAdapter extends Binding<AbstractSendMessageActivity> implements Provider<AbstractSendMessageActivity>, MembersInjector<AbstractSendMessageActivity> {
  private Binding<NetworkAdapter> adapter;
  private Binding<Context> appContext;
  private Binding<DataManager> dataManager;
  private Binding<DefaultAbstractActivity> supertype;

  public AbstractSendMessageActivity$$InjectAdapter() {
    // Arguments are the provide key, the members key, false for not a singleton, and the class
    // that needs the binding.
    super("com.elritor.activity.AbstractSendMessageActivity", "members/com.elritor.activity.AbstractSendMessageActivity", false, AbstractSendMessageActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    adapter = (Binding<NetworkAdapter>)linker.requestBinding("com.elritor.connect.NetworkAdapter", AbstractSendMessageActivity.class, getClass().getClassLoader());
    appContext = (Binding<Context>)linker.requestBinding("android.content.Context", AbstractSendMessageActivity.class, getClass().getClassLoader());
    dataManager = (Binding<DataManager>)linker.requestBinding("com.elritor.DataManager", AbstractSendMessageActivity.class, getClass().getClassLoader());
    // Requested by its members key, so only field injection is done for the superclass and no
    // instance of it is built.
    supertype = (Binding<DefaultAbstractActivity>)linker.requestBinding("members/com.elritor.activity.DefaultAbstractActivity", AbstractSendMessageActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve third party dependencies according to
   * their dependency graph for bindings with injectable members.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(adapter);
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance of the object
   * represented by this {@code Binder}.  Injectable constructors
   * create a new instance of their represented class, while
   * {@code @Provides} methods call the user-defined methods in
   * a module.
   */
  @Override public AbstractSendMessageActivity get() {
    // Every call builds a fresh instance through the no-argument constructor and then fills its
    // fields.
    AbstractSendMessageActivity result = new AbstractSendMessageActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AbstractSendMessageActivity object) {
    // The class's own dataManager field hides the inherited one, so both get set: this one here,
    // the superclass copy through supertype.
    object.adapter = adapter.get();
    object.appContext = appContext.get();
    object.dataManager = dataManager.get();
    supertype.injectMembers(object);
  }
}
