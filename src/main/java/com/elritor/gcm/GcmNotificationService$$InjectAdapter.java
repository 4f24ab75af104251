/*
 * A Dagger binding that builds a GcmNotificationService and fills its eventBus and prefs fields.
 * attach must run first, to resolve the two bindings from the Linker. get then creates the service
 * with its no-argument constructor and injects both fields. getDependencies reports them only as
 * member-injection dependencies, because the constructor takes none.
 */
package com.elritor.gcm;

import com.elritor.Prefs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class GcmNotificationService$$InjectAdapter extends Binding<GcmNotificationService> implements Provider<GcmNotificationService>, MembersInjector<GcmNotificationService> {
  private Binding<EventBus> eventBus;
  private Binding<Prefs> prefs;

  public GcmNotificationService$$InjectAdapter() {
    // The first key lets the service itself be provided, and the second is its members-injection
    // key.
    super("com.elritor.gcm.GcmNotificationService", "members/com.elritor.gcm.GcmNotificationService", false, GcmNotificationService.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", GcmNotificationService.class, getClass().getClassLoader());
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", GcmNotificationService.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(prefs);
  }

  @Override public GcmNotificationService get() {
    GcmNotificationService result = new GcmNotificationService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(GcmNotificationService object) {
    object.eventBus = eventBus.get();
    object.prefs = prefs.get();
  }
}
