/*
 * Lets the Dagger object graph create or fill in a ViewMessageActivity. attach resolves bindings
 * for DataManager, EventBus and Msg, plus the member injector of BaseActivity. getDependencies
 * lists all four as member-injection dependencies. injectMembers assigns the three fields and then
 * hands the object to the BaseActivity injector. attach has to run first, since every binding
 * field is null until then.
 */
package com.elritor.activity.ui;

import com.elritor.DataManager;
import com.elritor.Msg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class ViewMessageActivity$$InjectAdapter extends Binding<ViewMessageActivity> implements Provider<ViewMessageActivity>,
        MembersInjector<ViewMessageActivity> {
    private Binding<DataManager> dataManager;
    private Binding<EventBus> eventBus;
    private Binding<Msg> msg;
    private Binding<BaseActivity> supertype;

    public ViewMessageActivity$$InjectAdapter() {
        super("com.elritor.activity.ui.ViewMessageActivity", "members/com.elritor.activity.ui.ViewMessageActivity", false,
                ViewMessageActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        dataManager = (Binding<DataManager>) linker.requestBinding("com.elritor.DataManager", ViewMessageActivity.class, getClass().getClassLoader());
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ViewMessageActivity.class,
                getClass().getClassLoader());
        msg = (Binding<Msg>) linker.requestBinding("com.elritor.Msg", ViewMessageActivity.class, getClass().getClassLoader());
        // The binding is requested by its members key rather than its type key, so it injects the
        // fields declared in BaseActivity instead of supplying a BaseActivity instance.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.elritor.activity.ui.BaseActivity", ViewMessageActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(dataManager);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(msg);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ViewMessageActivity get() {
        ViewMessageActivity result = new ViewMessageActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ViewMessageActivity object) {
        object.dataManager = dataManager.get();
        object.eventBus = eventBus.get();
        object.msg = msg.get();
        // Delegating to the supertype binding fills the inherited fields, so one call on this
        // adapter injects the whole class hierarchy.
        supertype.injectMembers(object);
    }

}
