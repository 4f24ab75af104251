/*
 * Exposes DaoModule's five providers to Dagger 1 at runtime. getBindings registers one Binding per
 * provided type under its fully-qualified class name. Each binding's get() forwards to the
 * matching getter on the DaoModule instance held in the inherited module field. The INJECTS entry
 * names DataManager as the class whose members this module serves.
 */
package com.elritor.dao;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

public final class DaoModule$$ModuleAdapter extends ModuleAdapter<DaoModule> {
    /**
     * The members/ prefix followed by a class name is how Dagger 1 keys member-injection targets.
     */
    private static final String[] INJECTS = {"members/com.elritor.DataManager"};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public DaoModule$$ModuleAdapter() {
        // After the injects and static-injection lists, the flags say the module overrides
        // nothing, includes no other modules, is complete (all dependencies resolve inside it) and
        // is not a library module.
        super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override public void getBindings(Map<String, Binding<?>> map) {
        // Keys are the provided types' fully-qualified names; lookups go by key, so the order of
        // these puts has no effect.
        map.put("com.elritor.dao.InboxDao", new GetInboxDaoProvidesAdapter(module));
        map.put("com.elritor.dao.MessageDao", new GetMessageDaoProvidesAdapter(module));
        map.put("com.elritor.dao.DaoSession", new GetDaoSessionProvidesAdapter(module));
        map.put("com.elritor.dao.ConversationDao", new GetConversationDaoProvidesAdapter(module));
        map.put("com.elritor.dao.InboxCountryDao", new GetInboxCountryDaoProvidesAdapter(module));
    }

    public static final class GetConversationDaoProvidesAdapter extends Binding<ConversationDao> implements Provider<ConversationDao> {
        private final DaoModule module;

        public GetConversationDaoProvidesAdapter(DaoModule module) {
            // Arguments are the provide key, no members key, singleton true to match @Singleton,
            // and the provider method's name as the requiredBy label.
            super("com.elritor.dao.ConversationDao", null, true, "com.elritor.dao.DaoModule.getConversationDao()");
            this.module = module;
            // Not marked as a library binding, in line with the module-level library flag of
            // false.
            setLibrary(false);
        }

        /**
         * Because the binding is a singleton, Dagger reuses the first result, so
         * module.getConversationDao() runs once per object graph.
         */
        @Override public ConversationDao get() {
            return module.getConversationDao();
        }
    }

    /**
     * Same shape as the ConversationDao binding; the DAO providers read the module's session
     * directly and do not depend on this binding.
     */
    public static final class GetDaoSessionProvidesAdapter extends Binding<DaoSession> implements Provider<DaoSession> {
        private final DaoModule module;

        public GetDaoSessionProvidesAdapter(DaoModule module) {
            super("com.elritor.dao.DaoSession", null, true, "com.elritor.dao.DaoModule.getDaoSession()");
            this.module = module;
            setLibrary(false);
        }

        @Override public DaoSession get() {
            return module.getDaoSession();
        }
    }

    public static final class GetInboxCountryDaoProvidesAdapter extends Binding<InboxCountryDao> implements Provider<InboxCountryDao> {
        private final DaoModule module;

        public GetInboxCountryDaoProvidesAdapter(DaoModule module) {
            super("com.elritor.dao.InboxCountryDao", null, true, "com.elritor.dao.DaoModule.getInboxCountryDao()");
            this.module = module;
            setLibrary(false);
        }

        @Override public InboxCountryDao get() {
            return module.getInboxCountryDao();
        }
    }

    public static final class GetInboxDaoProvidesAdapter extends Binding<InboxDao> implements Provider<InboxDao> {
        private final DaoModule module;

        public GetInboxDaoProvidesAdapter(DaoModule module) {
            super("com.elritor.dao.InboxDao", null, true, "com.elritor.dao.DaoModule.getInboxDao()");
            this.module = module;
            setLibrary(false);
        }

        @Override public InboxDao get() {
            return module.getInboxDao();
        }
    }

    public static final class GetMessageDaoProvidesAdapter extends Binding<MessageDao> implements Provider<MessageDao> {
        private final DaoModule module;

        public GetMessageDaoProvidesAdapter(DaoModule module) {
            super("com.elritor.dao.MessageDao", null, true, "com.elritor.dao.DaoModule.getMessageDao()");
            this.module = module;
            setLibrary(false);
        }

        @Override public MessageDao get() {
            return module.getMessageDao();
        }
    }
}
