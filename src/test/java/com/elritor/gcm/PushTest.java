/*
 * Tests the push path from broadcast to stored data inside Robolectric. push() sends a RECEIVE
 * broadcast built from paired string extras and checks that GcmNotificationService was started
 * under a held wake lock. It then runs the service's onHandleIntent directly, checks that the lock
 * was released, and returns the first posted notification or null. The tests then check
 * DataManager state, preferences, the notification's big text and its content intent, and the
 * events that this test's onEvent methods collect once signInAndListen has registered it with the
 * EventBus.
 */
package com.elritor.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritor.AppTestBase;
import com.elritor.C;
import com.elritor.DataManager;
import com.elritor.R;
import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.MessageListActivity;
import com.elritor.dao.Conversation;
import com.elritor.dao.Inbox;
import com.elritor.dao.Message;
import com.elritor.event.DataChangedEvent;
import com.elritor.event.ServerMessageEvent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import de.greenrobot.event.EventBus;

/** Push messages: the broadcast to GcmBroadcastReceiver, the service it starts, the handlers. */
public class PushTest extends AppTestBase {
    /**
     * Filled in delivery order and never cleared within a test, so tests read the first event from
     * the start and the latest from the end.
     */
    private final List<Object> events = new ArrayList<Object>();
    private DataManager data;

    /**
     * The EventBus calls these by the onEvent name and parameter type once the test is registered,
     * so both event types land in the one list.
     */
    public void onEvent(ServerMessageEvent event) {
        events.add(event);
    }

    public void onEvent(DataChangedEvent event) {
        events.add(event);
    }

    @Before
    public void signInAndListen() throws Exception {
        signIn(newName());
        data = app.getObjectGraph().get(DataManager.class);
        // Without this registration, events stays empty and events.get(0) in the tests throws.
        EventBus.getDefault().register(this);
    }

    /**
     * Writes "HEX" and then two lowercase hex digits per UTF-8 byte, so "Aü" gives "HEX41c3bc".
     * The tests send some texts this way and some plain, and they expect the decoded text back.
     */
    private static String hex(String text) {
        StringBuilder hex = new StringBuilder("HEX");
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Delivers a push message as the push service does and runs the service it starts. */
    private Notification push(String... extras) {
        Intent push = new Intent(GoogleCloudMessaging.RECEIVE_ACTION).setPackage(app.getPackageName());
        // Extras are read as key, value pairs, so an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(push, null);
        // The receiver runs only once the main looper is idled, and only then has it started the
        // service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This consumes the queued start. If no service was started it is null, and the next line
        // throws instead of failing an assertion.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmNotificationService.class.getName(), started.getComponent().getClassName());
        // getLatestWakeLock is the most recently created lock, which is the one taken when the
        // receiver started the service.
        assertTrue("awake while the service works", ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This clears notifications from earlier pushes, so posted holds only this push's
        // notifications and get(0) is this push's.
        manager.cancelAll();
        // The service's work runs on the test thread, so it is finished when onHandleIntent
        // returns.
        GcmNotificationService service = Robolectric.buildService(GcmNotificationService.class, started).create().get();
        service.onHandleIntent(started);
        assertFalse("the wake lock is released on every path", ShadowPowerManager.getLatestWakeLock().isHeld());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // A null result means this push posted nothing, which the unknown-type case expects.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent opened(Notification notification) {
        // This is the intent saved in the notification's PendingIntent: the screen and the extras
        // that a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void incomingMessageIsStoredAndOpensItsConversation() {
        Notification first = push("type", "mo", "sender", "15550102030", "text", hex("Grüße"), "msgid", "in-1", "inbox", "447700900111");
        Conversation conversation = data.findConversation("15550102030");
        Message message = data.getMessages(conversation.getId()).get(0);
        assertEquals("Grüße", message.getText());
        assertFalse(message.getIsMe());
        assertEquals("447700900111", message.getInbox());
        // With one new message, the big text is "sender: text", using the decoded text.
        assertEquals("15550102030: Grüße", shadowOf(first).getBigText().toString());
        Intent open = opened(first);
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        // The default of -1 makes a missing id extra fail the comparison.
        assertEquals((long) conversation.getId(), open.getLongExtra("id", -1));
        assertTrue(((DataChangedEvent) events.get(0)).isNewMessage());

        // A second message from the same sender reuses the conversation and raises its new-message
        // count to 2. The big text then changes to "sender: 2 " followed by the new-messages
        // string.
        Notification second = push("type", "mo", "sender", "15550102030", "text", "Plain", "msgid", "in-2");
        assertEquals(1, data.getAllConversations().size());
        assertEquals(2, (int) data.findConversation("15550102030").getNewMsgCount());
        assertEquals("15550102030: 2 " + app.getString(R.string.msg_mo_new_messages), shadowOf(second).getBigText().toString());
    }

    /**
     * Stores an outgoing message with status SENT under the given message id, so that a later
     * "update" push can find it through findMessage.
     */
    private void storeSent(String number, String messageId) {
        Conversation conversation = new Conversation();
        conversation.setContactId(number);
        conversation.setContactPhoneString(number);
        Message sent = new Message();
        sent.setText("Hello");
        sent.setIsMe(true);
        sent.setStatus(C.dao.msgstatus.SENT);
        sent.setMessageId(messageId);
        sent.setDestination(number);
        sent.setSendDate(new Date());
        data.addMessage(conversation, sent);
    }

    @Test
    public void deliveryUpdateSetsTheStatus() {
        storeSent("15550102030", "M77");
        // Update pushes are expected to post a notification while this preference is true.
        prefs.setPreference(C.prefs.MSG_UPDATE_NOTIF, true);
        // The status and error code are copied onto the message, and the status also becomes the
        // conversation's last status.
        Notification failed = push("type", "update", "msgid", "M77", "status", "3", "errorCode", "110");
        Message updated = data.findMessage("M77");
        assertEquals(3, (int) updated.getStatus());
        assertEquals(110, (int) updated.getErrorCode());
        assertEquals(3, (int) data.findConversation("15550102030").getLastStatus());
        assertTrue(shadowOf(failed).getBigText().toString().endsWith(app.getString(R.string.absent_subscriber_temp_error)));

        // The next update, for another conversation, opens that one.
        storeSent("15550109999", "M78");
        // The update carries no errorCode, and its content intent must carry the other
        // conversation's id.
        Notification delivered = push("type", "update", "msgid", "M78", "status", "2");
        assertEquals((long) data.findConversation("15550109999").getId(), opened(delivered).getLongExtra("id", -1));
    }

    private ServerMessageEvent lastNotice() {
        // The cast fails if the newest event was a DataChangedEvent rather than a notice.
        return (ServerMessageEvent) events.get(events.size() - 1);
    }

    @Test
    public void serverNoticesChangeDataAndShowAPopup() {
        // A credits notice replaces REAL_CREDITS with 20. Its popup intent opens MainActivity with
        // the decoded text in "notifmsg".
        Notification credits = push("type", "server", "notiftype", "credits", "credits", "20", "text", hex("Payment arrived"));
        assertEquals("20", prefs.getStringPreference(C.prefs.REAL_CREDITS));
        assertEquals("Payment arrived", lastNotice().getText());
        assertEquals(app.getString(R.string.payment_notification_title), lastNotice().getTitle());
        Intent popup = opened(credits);
        assertEquals(MainActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Payment arrived", popup.getStringExtra("notifmsg"));

        // A bonus of 5 is added to the stored 20, giving 25. Its title comes from the "title"
        // extra.
        push("type", "server", "notiftype", "bonus", "credits", "5", "text", "Bonus", "title", "Gift");
        assertEquals("25", prefs.getStringPreference(C.prefs.REAL_CREDITS));
        assertEquals("Gift", lastNotice().getTitle());

        // expdate is in epoch milliseconds and becomes the inbox's expiration date.
        push("type", "server", "notiftype", "inboxupd", "inbox", "447700900111", "country", "gb", "price", "6",
                "expdate", "1800000000000", "text", "Inbox ready");
        Inbox inbox = data.findInbox("447700900111");
        assertEquals(new Date(1800000000000L), inbox.getExpirationDate());
        assertTrue(prefs.getBooleanPreference(C.prefs.HAS_INBOXES));

        assertNotNull(push("type", "server", "notiftype", "inboxwarn", "text", "Inbox ends soon"));
        assertEquals(app.getString(R.string.inbox_exp_warning_title), lastNotice().getTitle());

        // An expired inbox is deleted, and the HAS_INBOXES preference is removed altogether rather
        // than set to false.
        push("type", "server", "notiftype", "inboxexp", "inbox", "447700900111", "text", "Inbox ended");
        assertNull(data.findInbox("447700900111"));
        assertFalse(prefs.prefExists(C.prefs.HAS_INBOXES));

        // The hex text is decoded and the notice asks for the contact-us option.
        push("type", "server", "notiftype", "cur", "text", hex("We answered, see mail"));
        assertEquals("We answered, see mail", lastNotice().getText());
        assertTrue(lastNotice().isShowContactUs());

        // An unknown type must post no notification and no event, so the event count is taken
        // before the push and compared after it.
        int count = events.size();
        assertNull(push("type", "unknown", "text", "nothing"));
        assertEquals(count, events.size());
    }
}
