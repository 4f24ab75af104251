/*
 * Dagger members-injection binding for MessageListAdapter. attach asks the linker for the
 * DataManager and Msg bindings, and getDependencies reports both as members-injection
 * dependencies. injectMembers then copies their current values into the adapter's fields. attach
 * must run before injectMembers, because both binding fields stay null until it does.
 */
package com.elritor.activity.ui;

import com.elritor.DataManager;
import com.elritor.Msg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MessageListAdapter$$InjectAdapter extends Binding<MessageListAdapter> implements MembersInjector<MessageListAdapter> {
  private Binding<DataManager> dataManager;
  private Binding<Msg> msg;

  public MessageListAdapter$$InjectAdapter() {
    // The null first argument means this binding has no provider key, so it can only fill an
    // adapter that already exists and never creates one.
    super(null, "members/com.elritor.activity.ui.MessageListAdapter", NOT_SINGLETON, MessageListAdapter.class);
  }
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dataManager = (Binding<DataManager>)linker.requestBinding("com.elritor.DataManager", MessageListAdapter.class, getClass().getClassLoader());
    msg = (Binding<Msg>)linker.requestBinding("com.elritor.Msg", MessageListAdapter.class, getClass().getClassLoader());
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(msg);
  }
  @Override
  public void injectMembers(MessageListAdapter object) {
    // The fields are assigned directly, so they must stay visible to this package.
    object.dataManager = dataManager.get();
    object.msg = msg.get();
  }
}
