/*
 * Maps Inbox objects to rows of "inboxes" for greenDAO. The Properties ordinals fix each column's
 * position, which bindValues (parameters 1 to 5) and readEntity (columns offset+0 to offset+4)
 * must both follow. Dates cross the boundary as epoch milliseconds in an INTEGER column. Nulls
 * become unbound parameters on write and are detected with isNull on read. After an insert, the
 * row id is written back into the entity so that later updates and lookups use the same key.
 */
package com.elritor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "inboxes".
*/
public class InboxDao extends AbstractDao<Inbox, Long> {

    public static final String TABLENAME = "inboxes";

    /**
     * Properties of entity Inbox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id, and the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "number");
        /**
         * The Java name and the column name differ here; queries built with QueryBuilder must use
         * this Property, not the field name.
         */
        public final static Property CountryAbbrev = new Property(2, String.class, "countryAbbrev", false, "country_abbrev");
        public final static Property Price = new Property(3, String.class, "price", false, "price");
        /**
         * Declared as Date but stored as INTEGER milliseconds by bindValues and readEntity below.
         */
        public final static Property ExpirationDate = new Property(4, java.util.Date.class, "expirationDate", false, "expiration_date");
    };

    public InboxDao(DaoConfig config) {
        super(config);
    }
    
    public InboxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The upgrade path passes true, so an existing "inboxes" table is kept and only a missing
        // one is created.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // number is NOT NULL; the other non-key columns accept NULL, matching the null checks in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'inboxes' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'number' TEXT NOT NULL ," + // 1: number
                "'country_abbrev' TEXT," + // 2: countryAbbrev
                "'price' TEXT," + // 3: price
                "'expiration_date' INTEGER);"); // 4: expirationDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'inboxes'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Inbox entity) {
        // The statement is reused between entities, so stale bindings must be cleared; a null
        // field then stays unbound and is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, the unbound key lets SQLite pick the row id on insert.
            stmt.bindLong(1, id);
        }
        // No null check: the column is NOT NULL, and Android's bindString throws
        // IllegalArgumentException on null.
        stmt.bindString(2, entity.getNumber());
 
        String countryAbbrev = entity.getCountryAbbrev();
        if (countryAbbrev != null) {
            stmt.bindString(3, countryAbbrev);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(4, price);
        }
 
        java.util.Date expirationDate = entity.getExpirationDate();
        if (expirationDate != null) {
            // getTime gives milliseconds since the epoch; a Date 1.5 seconds after the epoch is
            // stored as 1500.
            stmt.bindLong(5, expirationDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Inbox readEntity(Cursor cursor, int offset) {
        Inbox entity = new Inbox();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Inbox entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull because the NOT NULL constraint keeps the column filled.
        entity.setNumber(cursor.getString(offset + 1));
        entity.setCountryAbbrev(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Rebuilds the Date from the stored milliseconds, so 1500 gives back the same instant;
        // NULL gives null.
        entity.setExpirationDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Inbox entity, long rowId) {
        // Writes the new row id into the caller's entity so that getKey and later updates find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Inbox entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATEs keyed by _id.
        return true;
    }
    
}
