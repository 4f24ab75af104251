/*
 * Ties the four DAO classes of the schema together for greenDAO. The static helpers create or drop
 * every table in one pass, and OpenHelper builds the tables when Android first creates the
 * database file. A DaoMaster instance registers each DAO class with its base so that a DaoConfig
 * exists for each one. newSession then hands the shared database handle and config map to a
 * DaoSession.
 */
package com.elritor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes Android call onUpgrade on databases created
     * at an older version.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the first table that already exists makes execSQL throw, and the
        // remaining tables are not created.
        ConversationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        InboxDao.createTable(db, ifNotExists);
        InboxCountryDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ConversationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        InboxDao.dropTable(db, ifExists);
        InboxCountryDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The database file is new here, so plain CREATE TABLE statements cannot collide with
            // existing tables.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets an entry in daoConfigMap, and newSession passes that map on;
        // a DAO left out here has no config.
        registerDaoClass(ConversationDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(InboxDao.class);
        registerDaoClass(InboxCountryDao.class);
    }
    
    public DaoSession newSession() {
        // The Session scope keeps one cached entity object per key for the lifetime of the
        // returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
