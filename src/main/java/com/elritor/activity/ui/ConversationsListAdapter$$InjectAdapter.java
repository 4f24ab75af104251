package com.elritor.activity.ui;

import com.elritor.DataManager;
import com.elritor.Msg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * com.elritor.activity.ui.ConversationsListAdapter$$InjectAdapter
 */
public final class ConversationsListAdapter$$InjectAdapter extends Binding<ConversationsListAdapter> implements MembersInjector<ConversationsListAdapter> {
  private Binding<DataManager> dataManager;
  private Binding<Msg> msg;

  public ConversationsListAdapter$$InjectAdapter() {
    // Members-only binding with no provider key. Callers construct the adapter themselves and pass
    // it to injectMembers.
    super(null, "members/com.elritor.activity.ui.ConversationsListAdapter", NOT_SINGLETON, ConversationsListAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataManager = (Binding<DataManager>) linker.requestBinding("com.elritor.DataManager", ConversationsListAdapter.class, getClass().getClassLoader());
    msg = (Binding<Msg>) linker.requestBinding("com.elritor.Msg", ConversationsListAdapter.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(msg);
  }

  /**
   * Injects any {@code Inject}-annotated fields in the given instance,
   * as well as any supertypes.
   */
  @Override public void injectMembers(ConversationsListAdapter object) {
    // Both fields must be injected before load(), which calls dataManager right away. getView also
    // uses msg.
    object.dataManager = dataManager.get();
    object.msg = msg.get();
  }

}
