/*
 * Lets Dagger create and fill a ConversationsListFragment. attach resolves the EventBus binding
 * from the linker, and getDependencies reports it as a field dependency. get and injectMembers
 * then copy its current value into the fragment's eventBus field. attach must run before get or
 * injectMembers, since eventBus is null until then.
 */
package com.elritor.activity.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class ConversationsListFragment$$InjectAdapter extends Binding<ConversationsListFragment>
    implements Provider<ConversationsListFragment>, MembersInjector<ConversationsListFragment> {
  private Binding<EventBus> eventBus;

  public ConversationsListFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new fragment.
    super("com.elritor.activity.ui.ConversationsListFragment", "members/com.elritor.activity.ui.ConversationsListFragment", false, ConversationsListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ConversationsListFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
  }

  @Override
  public ConversationsListFragment get() {
    ConversationsListFragment result = new ConversationsListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConversationsListFragment object) {
    object.eventBus = eventBus.get();
  }

}
