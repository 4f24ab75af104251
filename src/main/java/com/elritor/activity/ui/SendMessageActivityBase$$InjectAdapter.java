/*
 * Dagger binding for SendMessageActivityBase. attach looks up the AbstractSendMessageActivity
 * binding and the members-only BaseActivity binding, and getDependencies reports both as
 * field-injection needs. injectMembers fills this class's field first and then hands the same
 * object to the BaseActivity binding for the inherited fields.
 */
package com.elritor.activity.ui;

import com.elritor.activity.AbstractSendMessageActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SendMessageActivityBase$$InjectAdapter extends Binding<SendMessageActivityBase>
        implements Provider<SendMessageActivityBase>, MembersInjector<SendMessageActivityBase> {
  private Binding<AbstractSendMessageActivity> abstractActivity;
  private Binding<BaseActivity> supertype;

  public SendMessageActivityBase$$InjectAdapter() {
    // Registers under the plain class-name key and the members/ key; the false makes it a
    // non-singleton, so each get call builds a new instance.
    super("com.elritor.activity.ui.SendMessageActivityBase", "members/com.elritor.activity.ui.SendMessageActivityBase", false, SendMessageActivityBase.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    abstractActivity = (Binding<AbstractSendMessageActivity>) linker.requestBinding("com.elritor.activity.AbstractSendMessageActivity", SendMessageActivityBase.class, getClass().getClassLoader());
    // The members/ key asks only for BaseActivity's field injection, not for a way to construct
    // it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.elritor.activity.ui.BaseActivity", SendMessageActivityBase.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(abstractActivity);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SendMessageActivityBase get() {
    // Built through the no-argument constructor and then injected exactly as an existing instance
    // would be.
    SendMessageActivityBase result = new SendMessageActivityBase();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SendMessageActivityBase object) {
    // Assigns abstractActivity before the superclass fields; each call takes the value from the
    // abstractActivity binding's get.
    object.abstractActivity = abstractActivity.get();
    supertype.injectMembers(object);
  }
}
