/*
 * Builds and holds one DAO for each of the four entity types over a single database. The
 * constructor copies each DaoConfig from the map and gives the copy an identity scope of the
 * requested type. It then creates the DAO with this session and registers it by entity class, so
 * the base session's generic methods route to it. clear() empties those per-session entity caches
 * without touching the database.
 */
package com.elritor.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs of all entities.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig inboxDaoConfig;
    private final DaoConfig inboxCountryDaoConfig;

    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final InboxDao inboxDao;
    private final InboxCountryDao inboxCountryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so initIdentityScope does not change the
        // entry held in the shared map.
        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        // The scope type decides whether entities loaded by key are cached and reused, so with a
        // caching type, loading the same id twice returns the same object.
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        inboxDaoConfig = daoConfigMap.get(InboxDao.class).clone();
        inboxDaoConfig.initIdentityScope(type);

        inboxCountryDaoConfig = daoConfigMap.get(InboxCountryDao.class).clone();
        inboxCountryDaoConfig.initIdentityScope(type);

        // Each DAO receives this session, which ConversationDao passes on to the entities it
        // attaches.
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        inboxDao = new InboxDao(inboxDaoConfig, this);
        inboxCountryDao = new InboxCountryDao(inboxCountryDaoConfig, this);

        // Maps each entity class to its DAO so the base class's entity-typed insert, load and
        // delete helpers find the right one.
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(Inbox.class, inboxDao);
        registerDao(InboxCountry.class, inboxCountryDao);
    }
    
    public void clear() {
        // After clearing, the next load reads rows from the database again instead of returning
        // previously cached objects.
        conversationDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        inboxDaoConfig.getIdentityScope().clear();
        inboxCountryDaoConfig.getIdentityScope().clear();
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public InboxDao getInboxDao() {
        return inboxDao;
    }

    public InboxCountryDao getInboxCountryDao() {
        return inboxCountryDao;
    }

}
