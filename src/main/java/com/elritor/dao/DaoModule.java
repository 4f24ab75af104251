/*
 * Opens the SQLite database named clickdb through ElriTorUpgradeHelper and keeps one DaoMaster and
 * DaoSession for Dagger to hand out. The constructor opens the database immediately. Each provider
 * first rebuilds the session with init() if clear() has set it to null, then returns the session
 * or one of its DAOs.
 */
package com.elritor.dao;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.elritor.DataManager;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the necessary objects for dependency injection by the module manager.
 */
@dagger.Module(
        injects = DataManager.class
)
public class DaoModule {
    private DaoSession daoSession = null;

    private Application app = null;
    private DaoMaster daoMaster;

    public DaoModule(Application elriTorApp) {
        this.app = elriTorApp;
        // The database is opened during construction, so building the module does disk work on the
        // calling thread.
        init();
    }

    /**
     * Synchronized so two callers re-initializing after clear() do not both replace daoMaster and
     * daoSession at once.
     */
    private synchronized void init() {
        ElriTorUpgradeHelper helper = new ElriTorUpgradeHelper(this.app, "clickdb", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        this.daoMaster = new DaoMaster(db);
        this.daoSession = this.daoMaster.newSession();
    }

    // providers for dependency injection
    @Provides @Singleton
    public DaoSession getDaoSession() {
        // Null only after clear(); init then opens a new master and session.
        if (daoSession == null) {
            init();
        }
        return daoSession;
    }

    @Provides @Singleton
    public ConversationDao getConversationDao() {
        if (daoSession == null) {
            init();
        }
        return daoSession.getConversationDao();
    }

    @Provides @Singleton
    public MessageDao getMessageDao() {
        if (daoSession == null) {
            init();
        }
        return daoSession.getMessageDao();
    }

    @Provides @Singleton
    public InboxDao getInboxDao() {
        if (daoSession == null) {
            init();
        }
        return daoSession.getInboxDao();
    }

    @Provides @Singleton
    public InboxCountryDao getInboxCountryDao() {
        if (daoSession == null) {
            init();
        }
        return daoSession.getInboxCountryDao();
    }

    /**
     * Drops only this module's reference: DAOs already handed out keep their old session, and the
     * next provider call builds a new one.
     */
    public void clear() {
        daoSession = null;
    }
}
