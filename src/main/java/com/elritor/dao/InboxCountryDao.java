/*
 * Maps InboxCountry objects to rows of "inbox_countries" for greenDAO. The Properties ordinals fix
 * each column's position. bindValues writes an entity into statement parameters 1 to 4, and
 * readEntity reads columns offset+0 to offset+3 back out of a cursor. The static createTable and
 * dropTable are called by DaoMaster. After an insert, updateKeyAfterInsert writes the new row id
 * into the entity, so getKey and later updates find the same row.
 */
package com.elritor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "inbox_countries".
*/
public class InboxCountryDao extends AbstractDao<InboxCountry, Long> {

    public static final String TABLENAME = "inbox_countries";

    /**
     * Properties of entity InboxCountry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal: the cursor column relative to offset, and one less
         * than the bind index in bindValues; the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Abbrev = new Property(1, String.class, "abbrev", false, "abbrev");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Price = new Property(3, String.class, "price", false, "price");
    };

    public InboxCountryDao(DaoConfig config) {
        super(config);
    }
    
    public InboxCountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The upgrade path passes true, so tables that already exist are left alone and only
        // missing ones are created.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; abbrev is the only NOT
        // NULL column besides the key.
        db.execSQL("CREATE TABLE " + constraint + "'inbox_countries' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'abbrev' TEXT NOT NULL ," + // 1: abbrev
                "'name' TEXT," + // 2: name
                "'price' TEXT);"); // 3: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'inbox_countries'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InboxCountry entity) {
        // The statement is reused across entities, and a null field leaves its parameter unbound;
        // without clearing, the previous entity's value would be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL; Android's bindString throws
        // IllegalArgumentException when given null.
        stmt.bindString(2, entity.getAbbrev());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(4, price);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InboxCountry readEntity(Cursor cursor, int offset) {
        InboxCountry entity = new InboxCountry();
        // Delegates to the three-argument overload so both paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InboxCountry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check, since the NOT NULL constraint keeps this column filled.
        entity.setAbbrev(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InboxCountry entity, long rowId) {
        // The entity is changed in place, so the caller's object carries its new key right after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InboxCountry entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements keyed by _id for this entity.
        return true;
    }
    
}
