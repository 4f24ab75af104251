/*
 * Builds and fills DataManager instances for the injection graph. attach asks the linker for the
 * five session and DAO bindings by type name, and getDependencies reports them as
 * members-injection dependencies. injectMembers then copies each binding's value into the matching
 * package-private field. attach must run before get or injectMembers, because the binding fields
 * are null until then.
 */
package com.elritor;

import com.elritor.dao.ConversationDao;
import com.elritor.dao.DaoSession;
import com.elritor.dao.InboxCountryDao;
import com.elritor.dao.InboxDao;
import com.elritor.dao.MessageDao;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DataManager$$InjectAdapter
        extends Binding<DataManager>
        implements Provider<DataManager>, MembersInjector<DataManager> {
    private Binding<ConversationDao> conversationDao;
    private Binding<DaoSession> daoSession;
    private Binding<InboxCountryDao> inboxCountryDao;
    private Binding<InboxDao> inboxDao;
    private Binding<MessageDao> messageDao;

    public DataManager$$InjectAdapter() {
        // Provision key and members key for DataManager; false means not a singleton, so each
        // get() builds a new DataManager.
        super("com.elritor.DataManager", "members/com.elritor.DataManager", false, DataManager.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key string must equal the DAO type's full name for the linker to resolve it;
        // DataManager.class is passed as the type that needs it.
        conversationDao = (Binding<ConversationDao>) linker.requestBinding("com.elritor.dao.ConversationDao", DataManager.class, getClass().getClassLoader());
        daoSession = (Binding<DaoSession>) linker.requestBinding("com.elritor.dao.DaoSession", DataManager.class, getClass().getClassLoader());
        inboxCountryDao = (Binding<InboxCountryDao>) linker.requestBinding("com.elritor.dao.InboxCountryDao", DataManager.class, getClass().getClassLoader());
        inboxDao = (Binding<InboxDao>) linker.requestBinding("com.elritor.dao.InboxDao", DataManager.class, getClass().getClassLoader());
        messageDao = (Binding<MessageDao>) linker.requestBinding("com.elritor.dao.MessageDao", DataManager.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
            Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // Only injectMembersBindings is filled, because DataManager is built with its no-argument
        // constructor and has no constructor dependencies.
        injectMembersBindings.add(conversationDao);
        injectMembersBindings.add(daoSession);
        injectMembersBindings.add(inboxCountryDao);
        injectMembersBindings.add(inboxDao);
        injectMembersBindings.add(messageDao);
    }

    @Override
    public DataManager get() {
        // Fields are set only after construction, so DataManager's constructor cannot use them.
        DataManager result = new DataManager();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DataManager object) {
        object.conversationDao = conversationDao.get();
        object.daoSession = daoSession.get();
        object.inboxCountryDao = inboxCountryDao.get();
        object.inboxDao = inboxDao.get();
        object.messageDao = messageDao.get();
    }
}
