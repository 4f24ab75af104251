/*
 * Lets the Dagger object graph create a SettingsActivity or fill in an existing one. attach looks
 * up the Prefs binding through the linker, and getDependencies reports it as a member-injection
 * dependency. get and injectMembers then store its value in the activity's prefs field. attach
 * must run first, because prefs is null until then.
 */
package com.elritor.activity.ui;

import com.elritor.Prefs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity>
    implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<Prefs> prefs;

  public SettingsActivity$$InjectAdapter() {
    super("com.elritor.activity.ui.SettingsActivity", "members/com.elritor.activity.ui.SettingsActivity", false, SettingsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", SettingsActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefs);
  }

  @Override
  public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsActivity object) {
    object.prefs = prefs.get();
  }

}
