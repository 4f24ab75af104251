/*
 * Maps Message objects to rows of the SQLite table messages through greenDAO's AbstractDao, under
 * the same column-order contract as ConversationDao. The Properties ordinals, the CREATE TABLE
 * list, the 1-based bind indexes and the 0-based cursor offsets all follow one sequence. Booleans
 * are stored as 0 or 1 and dates as epoch milliseconds. The DAO also serves Conversation's
 * messages relation. It uses a query built once on demand, filtered by fk_conversation_id and
 * ordered by send_date, and a per-thread copy runs on each call.
 */
package com.elritor.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "messages".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Name of the table; the SQL below repeats it literally.
     */
    public static final String TABLENAME = "messages";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, so the foreign key is never null and is bound without a check; it
         * holds the _id of the owning conversation.
         */
        public final static Property ConversationId = new Property(1, long.class, "conversationId", false, "fk_conversation_id");
        public final static Property Text = new Property(2, String.class, "text", false, "text");
        public final static Property Destination = new Property(3, String.class, "destination", false, "destination");
        public final static Property MessageId = new Property(4, String.class, "messageId", false, "message_id");
        public final static Property ErrorCode = new Property(5, Integer.class, "errorCode", false, "error_code");
        /**
         * Boolean fields live in INTEGER columns as 1 or 0, or NULL when unset.
         */
        public final static Property IsMe = new Property(6, Boolean.class, "isMe", false, "is_me");
        public final static Property IsRead = new Property(7, Boolean.class, "isRead", false, "is_read");
        public final static Property Status = new Property(8, Integer.class, "status", false, "status");
        public final static Property Inbox = new Property(9, String.class, "inbox", false, "inbox");
        /**
         * Stored as epoch milliseconds; send_date is also the sort key of the conversation
         * messages query.
         */
        public final static Property SendDate = new Property(10, java.util.Date.class, "sendDate", false, "send_date");
    };

    /**
     * Null until the first _queryConversation_Messages call, then reused as a template for all
     * later calls.
     */
    private Query<Message> conversation_MessagesQuery;

    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike ConversationDao, this DAO keeps no session reference and does not override
     * attachEntity.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the bind parameters: _id is 1, fk_conversation_id 2, text 3, and
        // so on up to send_date at 11.
        db.execSQL("CREATE TABLE " + constraint + "'messages' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'fk_conversation_id' INTEGER NOT NULL ," + // 1: conversationId
                "'text' TEXT NOT NULL ," + // 2: text
                "'destination' TEXT," + // 3: destination
                "'message_id' TEXT," + // 4: messageId
                "'error_code' INTEGER," + // 5: errorCode
                "'is_me' INTEGER," + // 6: isMe
                "'is_read' INTEGER," + // 7: isRead
                "'status' INTEGER," + // 8: status
                "'inbox' TEXT," + // 9: inbox
                "'send_date' INTEGER);"); // 10: sendDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'messages'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused, so clearing first makes each skipped null field go in as NULL
        // rather than a value left from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
        // Both are bound unconditionally because their columns are NOT NULL; Android's bindString
        // throws IllegalArgumentException if text is null.
        stmt.bindLong(2, entity.getConversationId());
        stmt.bindString(3, entity.getText());
 
        String destination = entity.getDestination();
        if (destination != null) {
            stmt.bindString(4, destination);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(5, messageId);
        }
 
        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(6, errorCode);
        }
 
        Boolean isMe = entity.getIsMe();
        if (isMe != null) {
            // true binds 1 and false binds 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(7, isMe ? 1L: 0L);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(8, isRead ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        String inbox = entity.getInbox();
        if (inbox != null) {
            stmt.bindString(10, inbox);
        }
 
        java.util.Date sendDate = entity.getSendDate();
        if (sendDate != null) {
            // A Date with getTime() 1500 is stored as 1500 and read back as new Date(1500).
            stmt.bindLong(11, sendDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull, matching the NOT NULL foreign-key column.
        entity.setConversationId(cursor.getLong(offset + 1));
        entity.setText(cursor.getString(offset + 2));
        entity.setDestination(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setErrorCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Read as a short and compared with zero, so 1 gives true, 0 gives false and NULL stays
        // null, which keeps three states.
        entity.setIsMe(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsRead(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setInbox(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A NULL cell becomes a null Date, not one at zero milliseconds.
        entity.setSendDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // The rowid is the _id key; writing it back lets later updates and deletes address this
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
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
        // Returning true lets update calls on this DAO proceed for Message entities.
        return true;
    }
    
    /** Internal query to resolve the "messages" to-many relationship of Conversation. */
    public List<Message> _queryConversation_Messages(long conversationId) {
        // The lock guards only the one-time build, so concurrent first calls cannot both assign
        // the cached query; the query itself runs outside the lock.
        synchronized (this) {
            if (conversation_MessagesQuery == null) {
                QueryBuilder<Message> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0, and each call fills it with setParameter.
                queryBuilder.where(Properties.ConversationId.eq(null));
                // A raw clause naming the column, so messages come oldest first; SQLite sorts NULL
                // send dates before all others in ascending order.
                queryBuilder.orderRaw("send_date ASC");
                conversation_MessagesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so setting the parameter does not collide with
        // other threads using the shared template.
        Query<Message> query = conversation_MessagesQuery.forCurrentThread();
        query.setParameter(0, conversationId);
        // Loads every matching row into a list at once; an id with no messages yields an empty
        // list.
        return query.list();
    }

}
