/*
 * Tests the parts of the app that the screens rest on: crash reporting to the server, storing a
 * status reply in prefs, phone number parsing, storing messages in conversations, and upgrading
 * older databases. Most tests call the app's objects directly instead of through activities. The
 * crash test reads reports that the shared server has collected across all tests, so it only looks
 * at the ones added after its own count.
 */
package com.elritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.elritor.dao.Conversation;
import com.elritor.dao.DaoModule;
import com.elritor.dao.DaoSession;
import com.elritor.dao.Message;

import java.util.Date;
import java.util.Map;

import org.acra.ACRA;
import org.junit.Test;

/** Crash reports, database upgrade, and the status and message rules the screens rest on. */
public class CoreTest extends AppTestBase {

    /**
     * The server object is static and keeps reports from earlier tests, so only reports after the
     * count taken at the start are read.
     */
    @Test
    public void crashReportReachesTheServer() throws Exception {
        int before = server.crashReports().size();
        ACRA.getErrorReporter().handleException(new IllegalStateException("boom in a test"));
        // ACRA sends the report in the background, so the main looper is idled until the server
        // has one more.
        await(() -> server.crashReports().size() > before);
        Map<String, String> report = server.crashReports().get(before);
        assertTrue(report.get("STACK_TRACE").contains("boom in a test"));
        // This test never signs in, so the report's id field carries the "NOT SET" value.
        assertEquals("NOT SET", report.get("id"));
        assertEquals("com.elritor", report.get("PACKAGE_NAME"));
    }

    /**
     * Every field comes as a string except uid and ml. updateStatus must store "false" and "true"
     * as booleans, "77" as an int and the rest as given.
     */
    @Test
    public void updateStatusStoresEachFieldInItsType() {
        Bundle reply = new Bundle();
        reply.putString("cr", "12.5");
        reply.putString("csm", "false");
        reply.putString("b", "true");
        reply.putString("tx", "0.2");
        reply.putInt("uid", 1042);
        reply.putInt("ml", 160);
        reply.putString("pl", "10:1;50:4");
        reply.putString("smi", "77");
        reply.putString("st", "ok");
        // Set before the update to show that a field missing from the reply keeps its earlier
        // value.
        prefs.setPreference(C.prefs.NOTIF_LEVEL, "4");
        prefs.updateStatus(reply);

        assertEquals("12.5", prefs.getStringPreference(C.prefs.REAL_CREDITS));
        assertTrue(prefs.prefExists(C.prefs.CAN_SEND_MESSAGE));
        assertFalse(prefs.getBooleanPreference(C.prefs.CAN_SEND_MESSAGE));
        assertTrue(prefs.getBooleanPreference(C.prefs.BLOCKED_ACCOUNT));
        assertEquals("0.2", prefs.getStringPreference(C.prefs.USER_TAX));
        assertEquals(1042, prefs.getIntPreference(C.prefs.USER_ID));
        assertEquals(160, prefs.getIntPreference(C.prefs.MAX_MSG_LENGTH));
        assertEquals("10:1;50:4", prefs.getStringPreference(C.prefs.PRODUCT_LIST));
        assertEquals(77, prefs.getIntPreference(C.prefs.SERVER_MESSAGE_ID));
        assertEquals("fields absent from the reply stay", "4", prefs.getStringPreference(C.prefs.NOTIF_LEVEL));
        assertTrue(prefs.prefExists(C.prefs.LAST_STATUS_UPDATE));
        // The reply has no acknowledgement field, and the pref reads as C.WRONG_INT after the
        // update.
        assertEquals(C.WRONG_INT, prefs.getIntPreference(C.prefs.SERVER_MSG_ACK));
    }

    @Test
    public void leadingZerosAfterAParenthesisAreNotTakenForTheCountryCode() {
        // "(0049) 30 1234567" keeps its digits without the leading zeros: 49301234567, split into
        // country code 49 and area code 30.
        PhoneNumberFormatter formatter = new PhoneNumberFormatter("(0049) 30 1234567");
        assertEquals("49301234567", formatter.getPhoneStr());
        assertEquals(49, formatter.getCountryCode());
        assertEquals(30, formatter.getAreaCode());
    }

    /**
     * Sets direction, date and status, and leaves isRead unset, so the read state is up to
     * addMessage.
     */
    private static Message message(String text, boolean isMe) {
        Message message = new Message();
        message.setText(text);
        message.setIsMe(isMe);
        message.setSendDate(new Date());
        message.setStatus(isMe ? C.dao.msgstatus.SENT : C.dao.msgstatus.DELIVERED);
        return message;
    }

    @Test
    public void addMessageReusesTheContactsConversation() {
        DataManager data = app.getObjectGraph().get(DataManager.class);
        Conversation first = new Conversation();
        first.setContactId("15550102030");
        // A sent message leaves the new count null rather than 0.
        data.addMessage(first, message("Hi", true));
        assertEquals(1, data.getAllConversations().size());
        assertNull("a sent message counts as read", data.findConversation("15550102030").getNewMsgCount());

        Conversation again = new Conversation();
        again.setContactId("15550102030");
        // A new Conversation object with the same contact id still lands in the stored
        // conversation; the two received messages raise its new count to 2.
        data.addMessage(again, message("Hello back", false));
        data.addMessage(again, message("Still there?", false));
        assertEquals(1, data.getAllConversations().size());
        Conversation stored = data.findConversation("15550102030");
        assertEquals("Still there?", stored.getLastText());
        assertEquals(2, (int) stored.getNewMsgCount());
        assertEquals(3, data.getMessageCount(stored.getId()));
    }

    /**
     * Each pass builds a database file at an old schema, version 1 and then version 2, where only
     * version 2 has new_msg_count. The pass then opens it through DaoModule, which must upgrade it
     * to version 3 and keep its rows.
     */
    @Test
    public void olderDatabasesAreUpgradedWithTheirRows() {
        for (int version = 1; version <= 2; version++) {
            // Each pass starts from no file, so the second pass does not inherit the first pass's
            // upgraded tables.
            app.deleteDatabase("clickdb");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("clickdb"), null);
            old.execSQL("CREATE TABLE conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT NOT NULL, contact_name TEXT,"
                    + " contact_uri TEXT, contact_phone_string TEXT, thumbnail_uri TEXT, inbox TEXT, last_text TEXT,"
                    + " last_send_date INTEGER, last_status INTEGER, channel INTEGER" + (version == 2 ? ", new_msg_count INTEGER" : "") + ")");
            old.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, fk_conversation_id INTEGER NOT NULL,"
                    + " text TEXT NOT NULL, destination TEXT, message_id TEXT, error_code INTEGER, is_me INTEGER, is_read INTEGER,"
                    + " status INTEGER, send_date INTEGER)");
            old.execSQL("INSERT INTO conversations (contact_id, last_text) VALUES (?, ?)", new Object[] {"15550102030", "Old text"});
            old.execSQL("INSERT INTO messages (fk_conversation_id, text, is_me) VALUES (1, ?, 1)", new Object[] {"Old text"});
            // The version set here is what DaoModule compares against to decide which upgrade
            // steps to run.
            old.setVersion(version);
            // Closed so DaoModule opens and upgrades the file itself.
            old.close();

            DaoSession session = new DaoModule(app).getDaoSession();
            SQLiteDatabase db = session.getDatabase();
            assertEquals(3, db.getVersion());
            Conversation conversation = session.getConversationDao().loadAll().get(0);
            assertEquals("Old text", conversation.getLastText());
            // Neither old insert set new_msg_count, so it stays null after the upgrade for both
            // versions.
            assertNull(conversation.getNewMsgCount());
            assertEquals("Old text", session.getMessageDao().loadAll().get(0).getText());
            // Counts which of the four tables exist; the old file had only conversations and
            // messages, so the upgrade must add inboxes and inbox_countries.
            Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?, ?)",
                    new String[] {"conversations", "messages", "inboxes", "inbox_countries"});
            tables.moveToFirst();
            assertEquals("version " + version, 4, tables.getInt(0));
            tables.close();
            assertEquals(0, session.getInboxDao().loadAll().size());
            // This insert names an inbox column on messages that the old schema lacked, so it
            // works only if the upgrade added that column.
            db.execSQL("INSERT INTO messages (fk_conversation_id, text, inbox) VALUES (1, ?, ?)", new Object[] {"New text", "07700900111"});
            assertEquals("07700900111", DatabaseUtils.stringForQuery(db, "SELECT inbox FROM messages WHERE text = ?", new String[] {"New text"}));
            // Closed before the next pass deletes and recreates the file.
            db.close();
        }
    }
}
