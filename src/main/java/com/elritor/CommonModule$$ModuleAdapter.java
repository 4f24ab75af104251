/*
 * Registers, for a dependency-injection graph, the four objects the module provides and the
 * classes it may inject members into. getBindings maps each key string, a fully qualified type
 * name, to a small binding class. That class holds the module instance and, when asked for a
 * value, forwards to the matching module method. A key must match the requested type name exactly,
 * or a lookup for that type finds no binding. Every binding is flagged as library, so one that
 * nothing uses is allowed.
 */
package com.elritor;

import android.content.Context;

import com.elritor.connect.NetworkAdapter;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Provider;

public final class CommonModule$$ModuleAdapter
        extends ModuleAdapter<CommonModule> {
    /**
     * Members-injection keys, each "members/" followed by a class name, one per class in the
     * module's injects list; these are the types whose fields this module lets the graph inject.
     */
    private static final String[] INJECTS = {
            "members/com.elritor.Prefs",
            "members/com.elritor.Msg",
            "members/com.elritor.ACRAPostSender",
            "members/com.elritor.activity.DefaultAbstractActivity",
            "members/com.elritor.gcm.GcmMOMessageHandler",
            "members/com.elritor.gcm.GcmMTUpdateHandler",
            "members/com.elritor.gcm.InboxUpdateHandler",
            "members/com.elritor.gcm.InboxWarningHandler",
            "members/com.elritor.gcm.InboxExpiredHandler",
            "members/com.elritor.gcm.CreditsUpdateHandler",
            "members/com.elritor.gcm.ContactUsResponseHandler",
            "members/com.elritor.gcm.BonusHandler",
            "members/com.elritor.activity.ui.EventEnabledFragment",
    };
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public CommonModule$$ModuleAdapter() {
        // Not overriding other bindings, not complete (its bindings may rely on types supplied
        // elsewhere), and library (provisions nobody uses are allowed).
        super(INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
    }

    @Override
    public void getBindings(Map<String, Binding<?>> map) {
        // module is the module instance held by the ModuleAdapter base class; each binding keeps
        // its own reference to it so get() can call back into it.
        map.put("de.greenrobot.event.EventBus", new ProvideBusProvidesAdapter(module));
        map.put("com.elritor.Prefs", new GetPrefsProvidesAdapter(module));
        map.put("com.elritor.connect.NetworkAdapter", new GetNetworkAdapterProvidesAdapter(module));
        map.put("android.content.Context", new GetAppContextProvidesAdapter(module));
    }

    public static final class ProvideBusProvidesAdapter extends Binding<EventBus> implements Provider<EventBus> {
        private final CommonModule module;

        public ProvideBusProvidesAdapter(CommonModule module) {
            // The third argument true marks this binding as a singleton, so the graph calls
            // provideBus once and reuses the result.
            super("de.greenrobot.event.EventBus", null, true, "com.elritor.CommonModule.provideBus()");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public EventBus get() {
            return module.provideBus();
        }
    }

    public static final class GetAppContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
        private final CommonModule module;

        public GetAppContextProvidesAdapter(CommonModule module) {
            // false here: not a singleton, so every request calls getAppContext again.
            super("android.content.Context", null, false, "com.elritor.CommonModule.getAppContext()");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Context get() {
            return module.getAppContext();
        }
    }

    public static final class GetNetworkAdapterProvidesAdapter extends Binding<NetworkAdapter> implements Provider<NetworkAdapter> {
        private final CommonModule module;

        public GetNetworkAdapterProvidesAdapter(CommonModule module) {
            // Singleton, so every injection site shares one ElriTorNetworkAdapter.
            super("com.elritor.connect.NetworkAdapter", null, true, "com.elritor.CommonModule.getNetworkAdapter()");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public NetworkAdapter get() {
            return module.getNetworkAdapter();
        }
    }

    public static final class GetPrefsProvidesAdapter extends Binding<Prefs> implements Provider<Prefs> {
        private final CommonModule module;

        public GetPrefsProvidesAdapter(CommonModule module) {
            // Singleton, so one Prefs built from the application is shared by every injection
            // site.
            super("com.elritor.Prefs", null, true, "com.elritor.CommonModule.getPrefs()");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Prefs get() {
            return module.getPrefs();
        }
    }
}
