/*
 * Supplies MessageListActivity's dependencies to the Dagger runtime. attach asks the linker for
 * the EventBus, Msg and Prefs bindings and for BaseActivity's members binding. getDependencies
 * reports all four as members-injection dependencies. injectMembers sets the three fields from
 * their bindings and then has the BaseActivity binding inject the inherited fields. get constructs
 * a fresh instance and injects it the same way.
 */
package com.elritor.activity.ui;

import com.elritor.Msg;
import com.elritor.Prefs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class MessageListActivity$$InjectAdapter extends Binding<MessageListActivity> implements Provider<MessageListActivity>, MembersInjector<MessageListActivity> {
  private Binding<EventBus> eventBus;
  private Binding<Msg> msg;
  private Binding<Prefs> prefs;
  private Binding<BaseActivity> supertype;

  public MessageListActivity$$InjectAdapter() {
    // Registered under both the provider key and the members/ key; false marks the binding as not
    // a singleton, so each get creates a new instance.
    super("com.elritor.activity.ui.MessageListActivity", "members/com.elritor.activity.ui.MessageListActivity", false, MessageListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MessageListActivity.class, getClass().getClassLoader());
    msg = (Binding<Msg>) linker.requestBinding("com.elritor.Msg", MessageListActivity.class, getClass().getClassLoader());
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", MessageListActivity.class, getClass().getClassLoader());
    // The members/ key asks for field injection of the superclass rather than a way to construct
    // it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.elritor.activity.ui.BaseActivity", MessageListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(msg);
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageListActivity get() {
    MessageListActivity result = new MessageListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageListActivity object) {
    object.eventBus = eventBus.get();
    object.msg = msg.get();
    object.prefs = prefs.get();
    supertype.injectMembers(object);
  }

}
