/*
 * Dagger binding for SendMessageFragment. attach looks up the AbstractSendMessageActivity binding
 * and the members-only EventEnabledFragment binding, and getDependencies lists both as
 * field-injection needs. injectMembers assigns abstractActivity and then lets the supertype
 * binding fill the inherited fields; get builds a fragment with the no-argument constructor and
 * injects it.
 */
package com.elritor.activity.ui;

import com.elritor.activity.AbstractSendMessageActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SendMessageFragment$$InjectAdapter extends Binding<SendMessageFragment>
        implements Provider<SendMessageFragment>, MembersInjector<SendMessageFragment> {
  private Binding<AbstractSendMessageActivity> abstractActivity;
  private Binding<EventEnabledFragment> supertype;

  public SendMessageFragment$$InjectAdapter() {
    // Keyed by class name and by the members/ prefix. The false makes it a non-singleton, so get
    // returns a new fragment on each call.
    super("com.elritor.activity.ui.SendMessageFragment", "members/com.elritor.activity.ui.SendMessageFragment", false, SendMessageFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    abstractActivity = (Binding<AbstractSendMessageActivity>) linker.requestBinding("com.elritor.activity.AbstractSendMessageActivity", SendMessageFragment.class, getClass().getClassLoader());
    // The members/ key requests only EventEnabledFragment's field injection, not its construction.
    supertype = (Binding<EventEnabledFragment>) linker.requestBinding("members/com.elritor.activity.ui.EventEnabledFragment", SendMessageFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(abstractActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SendMessageFragment get() {
    SendMessageFragment result = new SendMessageFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SendMessageFragment object) {
    // This class's field is set first; the same object then goes to the supertype binding.
    object.abstractActivity = abstractActivity.get();
    supertype.injectMembers(object);
  }
}
