/*
 * Maps Conversation objects to rows of the SQLite table conversations through greenDAO's
 * AbstractDao. createTable and dropTable issue the DDL. On write, the base class calls bindValues
 * to fill a reused prepared statement. On read, it calls readKey and readEntity with a cursor
 * offset. The Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes and the
 * 0-based cursor offsets must therefore all follow the same column order. After an insert, the new
 * row id is written back into the entity, and each attached entity receives the session held here.
 */
package com.elritor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "conversations".
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * Name of the table; the SQL strings below repeat it literally, so a rename has to touch both.
     */
    public static final String TABLENAME = "conversations";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) stored in _id, and each ordinal
         * equals the cursor offset used for that column in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * contact_id is the only NOT NULL data column, which is why bindValues and readEntity
         * handle it without a null check.
         */
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "contact_id");
        public final static Property ContactName = new Property(2, String.class, "contactName", false, "contact_name");
        public final static Property ContactUri = new Property(3, String.class, "contactUri", false, "contact_uri");
        public final static Property ContactPhoneString = new Property(4, String.class, "contactPhoneString", false, "contact_phone_string");
        public final static Property ThumbnailUri = new Property(5, String.class, "thumbnailUri", false, "thumbnail_uri");
        public final static Property Inbox = new Property(6, String.class, "inbox", false, "inbox");
        public final static Property LastText = new Property(7, String.class, "lastText", false, "last_text");
        /**
         * Dates are kept in an INTEGER column as Date.getTime() milliseconds, not as text.
         */
        public final static Property LastSendDate = new Property(8, java.util.Date.class, "lastSendDate", false, "last_send_date");
        /**
         * Wrapper types let these columns stay SQL NULL when the field is unset, instead of
         * storing 0.
         */
        public final static Property LastStatus = new Property(9, Integer.class, "lastStatus", false, "last_status");
        public final static Property NewMsgCount = new Property(10, Integer.class, "newMsgCount", false, "new_msg_count");
        public final static Property Channel = new Property(11, Integer.class, "channel", false, "channel");
    };

    /**
     * Handed to every attached entity by attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    public ConversationDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds on a database that already has the table;
        // with false SQLite raises an error there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the statement parameter order used by bindValues: _id is
        // parameter 1, contact_id is 2 and so on up to channel at 12.
        db.execSQL("CREATE TABLE " + constraint + "'conversations' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'contact_id' TEXT NOT NULL ," + // 1: contactId
                "'contact_name' TEXT," + // 2: contactName
                "'contact_uri' TEXT," + // 3: contactUri
                "'contact_phone_string' TEXT," + // 4: contactPhoneString
                "'thumbnail_uri' TEXT," + // 5: thumbnailUri
                "'inbox' TEXT," + // 6: inbox
                "'last_text' TEXT," + // 7: lastText
                "'last_send_date' INTEGER," + // 8: lastSendDate
                "'last_status' INTEGER," + // 9: lastStatus
                "'new_msg_count' INTEGER," + // 10: newMsgCount
                "'channel' INTEGER);"); // 11: channel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'conversations'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // The statement is reused across rows and null fields skip their bind, so clearing first
        // is what makes a skipped slot go in as NULL instead of the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the column is NOT NULL; Android's bindString throws
        // IllegalArgumentException for null, so contactId must be set before saving.
        stmt.bindString(2, entity.getContactId());
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(3, contactName);
        }
 
        String contactUri = entity.getContactUri();
        if (contactUri != null) {
            stmt.bindString(4, contactUri);
        }
 
        String contactPhoneString = entity.getContactPhoneString();
        if (contactPhoneString != null) {
            stmt.bindString(5, contactPhoneString);
        }
 
        String thumbnailUri = entity.getThumbnailUri();
        if (thumbnailUri != null) {
            stmt.bindString(6, thumbnailUri);
        }
 
        String inbox = entity.getInbox();
        if (inbox != null) {
            stmt.bindString(7, inbox);
        }
 
        String lastText = entity.getLastText();
        if (lastText != null) {
            stmt.bindString(8, lastText);
        }
 
        java.util.Date lastSendDate = entity.getLastSendDate();
        if (lastSendDate != null) {
            // Stores epoch milliseconds, and readEntity rebuilds the Date from the same long: a
            // Date whose getTime() is 1500 is stored as 1500 and read back as new Date(1500).
            stmt.bindLong(9, lastSendDate.getTime());
        }
 
        Integer lastStatus = entity.getLastStatus();
        if (lastStatus != null) {
            // The Integer is unboxed and widened to long for binding; SQLite's INTEGER holds it
            // unchanged.
            stmt.bindLong(10, lastStatus);
        }
 
        Integer newMsgCount = entity.getNewMsgCount();
        if (newMsgCount != null) {
            stmt.bindLong(11, newMsgCount);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(12, channel);
        }
    }

    @Override
    protected void attachEntity(Conversation entity) {
        // The base class registers the entity first; the entity is then given the same session
        // that built this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the entity's block holds the key; offset shifts every index when the
        // entity's columns start later in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        Conversation entity = new Conversation();
        // Delegates to the three-argument overload so new and reused entities share one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check, matching the NOT NULL column.
        entity.setContactId(cursor.getString(offset + 1));
        entity.setContactName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContactUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContactPhoneString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInbox(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A NULL cell becomes a null Date rather than one at zero milliseconds, keeping unset
        // distinct from a stored value.
        entity.setLastSendDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setLastStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setNewMsgCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setChannel(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid is the key; writing it back lets later
        // updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls on this DAO proceed for Conversation entities.
        return true;
    }
    
}
