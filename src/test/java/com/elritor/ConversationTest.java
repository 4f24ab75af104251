/*
 * Drives the conversation list, message list and single-message screens of a signed-in account.
 * Before each test it stores five messages for two contacts. add() hands each message to
 * DataManager and reads the stored conversation back by number, and ann keeps the four-message
 * thread whose id the screens are opened with. Tests build activities with Robolectric
 * controllers, click rows and menu items, confirm delete dialogs through deleteConfirmed(), then
 * check both the rows and the stored data. view() leaves the list it opened in messagesBehind,
 * paused, so a test must call view() before resuming that controller to see what the view screen
 * changed.
 */
package com.elritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.MessageListActivity;
import com.elritor.activity.ui.SendMessageActivity;
import com.elritor.activity.ui.ViewMessageActivity;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Conversations, messages of a conversation, view one message. */
public class ConversationTest extends AppTestBase {
    private DataManager data;
    /**
     * The 15550102030 conversation as read back after its fourth message; only its id is used, so
     * its other fields may be stale once messages are added or deleted.
     */
    private Conversation ann;
    /** The message list behind the view screen that view() opens. */
    private ActivityController<MessageListActivity> messagesBehind;

    /**
     * Passes a fresh Conversation on every call, yet the four calls for 15550102030 end in one
     * conversation, because addMessage reuses the contact's stored one (see CoreTest). The
     * conversation returned is the one found by number, not the object passed in.
     */
    private Conversation add(String number, String name, String text, boolean isMe, int status, int secondsAgo) {
        Conversation conversation = new Conversation();
        conversation.setContactId(number);
        conversation.setContactPhoneString(number);
        conversation.setContactName(name);
        Message message = new Message();
        message.setText(text);
        message.setIsMe(isMe);
        // A message counts as read only when it was sent, so the thread's new count is 2 ("Yes",
        // "Bye") and the other contact's is 1.
        message.setIsRead(isMe);
        message.setStatus(status);
        // Only status 3 gets an error code; viewMessageShowsDetailsAndDeletes expects the failed
        // status text and the absent-subscriber reason for that message.
        message.setErrorCode(status == 3 ? 110 : null);
        // Only received messages get an inbox number; the view screen hides the inbox line when a
        // message has none.
        message.setInbox(isMe ? null : "447700900111");
        // secondsAgo * 1000L is computed as a long; 400 gives a date 400000 ms back. The dates run
        // 400, 300, 200 and 100 seconds back, and the message list shows them in that order,
        // oldest at row 0.
        message.setSendDate(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
        data.addMessage(conversation, message);
        return data.findConversation(number);
    }

    @Before
    public void storeConversations() throws Exception {
        signIn(newName());
        data = app.getObjectGraph().get(DataManager.class);
        // Sent with status 3, this becomes the failed row 0 in the message list.
        add("15550102030", "Ann", "Are you there?", true, 3, 400);
        add("15550102030", "Ann", "Yes", false, 2, 300);
        add("15550102030", "Ann", "See you", true, 2, 200);
        // Assigned from the last add of the thread, so ann reflects all four of its messages.
        ann = add("15550102030", "Ann", "Bye", false, 2, 100);
        add("447700900456", null, "Hello", false, 2, 50);
    }

    /** The list fragment's own list view, which takes the id of its fragment tag. */
    private static ListView list(Activity activity) {
        // A MainActivity holds the conversation list and any other activity here holds the message
        // list, so one helper serves both screens.
        ListView list = (ListView) activity.findViewById(activity instanceof MainActivity ? R.id.conversations_list : R.id.messages_list);
        // Lays out the adapter's rows as child views; without it getChildAt would return null.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationRowsOpenTheirMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(main);
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("Ann", text(first, R.id.contact_name));
        assertEquals("Bye", text(first, R.id.conv_row_text));
        // The count sits between two spaces on each side; 2 is the thread's unread received
        // messages, "Yes" and "Bye".
        assertEquals("  2  ", text(first, R.id.new_msg_count));
        assertFalse(text(first, R.id.last_sent_date).isEmpty());
        View second = list.getChildAt(1);
        assertEquals("447700900456", text(second, R.id.contact_name));
        assertEquals("  1  ", text(second, R.id.new_msg_count));

        // Clicking row 0 should start the message list; the id arrives as a long extra, and -1 is
        // returned only if it is missing.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) ann.getId(), open.getLongExtra("id", -1));
    }

    /**
     * Returns the controller rather than the activity so callers can pause, resume or destroy the
     * screen.
     */
    private ActivityController<MessageListActivity> openMessages() {
        Intent intent = new Intent(app, MessageListActivity.class).putExtra("id", ann.getId());
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup();
    }

    /**
     * Resetting first makes the latest alert the one this menu click opens, not one left from
     * earlier. The first await idles the looper until the dialog shows; the last one idles once
     * more so work posted by the confirm button runs.
     */
    private static void deleteConfirmed(Activity activity, int menuItem) throws Exception {
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(menuItem);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    @Test
    public void messagesShowDeliveryAndAreDeletedAndMarkedRead() throws Exception {
        ActivityController<MessageListActivity> controller = openMessages();
        MessageListActivity messages = controller.get();
        ListView list = list(messages);
        // Only the thread's four messages are listed, in date order.
        assertEquals(4, list.getCount());
        View failed = list.getChildAt(0);
        // Sent and received messages use different row layouts, told apart by the row view's id.
        assertEquals(R.id.msg_sent_row, failed.getId());
        ImageView mark = (ImageView) failed.findViewById(R.id.delivery_status);
        assertEquals(R.drawable.ic_list_sms_failed, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals(R.id.msg_rcvd_row, list.getChildAt(1).getId());
        assertEquals(R.drawable.ic_list_sms_success,
                shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.delivery_status)).getDrawable()).getCreatedFromResId());
        // Opening the list marks the thread read, so its new count drops from 2 to 0.
        assertEquals(0, (int) data.findConversation(ann.getId()).getNewMsgCount());

        shadowOf(messages).clickMenuItem(R.id.reply);
        Intent reply = shadowOf(messages).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), reply.getComponent().getClassName());
        // The reply intent carries the contact's number and name so the send screen can fix the
        // recipient.
        assertEquals("15550102030", reply.getStringExtra("phone"));
        assertEquals("Ann", reply.getStringExtra("name"));

        // The reply sent while the reply screen is in front shows once the list is back.
        controller.pause();
        // Robolectric does not launch the started activity, so the send screen is built from the
        // reply intent while the list stays paused.
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, reply).setup().get();
        ((TextView) send.findViewById(R.id.text)).setText("On my way");
        send.findViewById(R.id.send_message_button).performClick();
        // The send screen finishes only after the request returns, so this wait covers the network
        // round trip.
        await(send::isFinishing);
        // While paused, the adapter keeps the four rows loaded before the reply.
        assertEquals("rows follow the loaded list until it reloads", 4, list.getAdapter().getCount());
        controller.resume();
        // The resume reloads the adapter, so rows must be laid out again before reading them.
        list = list(messages);
        assertEquals(5, list.getCount());
        assertEquals("Bye", text(list.getChildAt(3), R.id.bubble_text));
        assertEquals("On my way", text(list.getChildAt(4), R.id.bubble_text));

        // Delete the newest message: the summary follows the one before it.
        shadowOf(messages).clickMenuItem(R.id.delete_bucket);
        // The delete menu item puts the list into selection mode, which shows the select-all row.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.select_all_row).getVisibility());
        // Laid out again so the check boxes of the selection-mode rows can be reached.
        list = list(messages);
        ((CheckBox) list.getChildAt(4).findViewById(R.id.check_row)).setChecked(true);
        // After the newest message ("On my way") is deleted, four remain and the summary falls
        // back to "Bye".
        deleteConfirmed(messages, R.id.delete_txt);
        assertEquals(4, data.getMessageCount(ann.getId()));
        assertEquals("Bye", data.findConversation(ann.getId()).getLastText());
        // The screen stays open while the conversation still has messages.
        assertFalse(messages.isFinishing());

        // Destroying the screen here makes the read check below run after the list has fully
        // closed.
        controller.pause().stop().destroy();
        for (Message message : data.getMessages(ann.getId())) {
            assertTrue(message.getIsRead());
        }

        // Select all and delete: the conversation goes and the screen closes.
        messages = openMessages().get();
        // Selecting all and confirming deletes every message, so the conversation record goes and
        // the screen closes.
        shadowOf(messages).clickMenuItem(R.id.delete_bucket);
        messages.findViewById(R.id.select_all_checkmark).performClick();
        deleteConfirmed(messages, R.id.delete_txt);
        assertNull(data.findConversation(ann.getId()));
        assertEquals(0, data.getMessageCount(ann.getId()));
        assertTrue(messages.isFinishing());
    }

    /**
     * Opens a fresh message list, clicks the given row and pauses the list as the view screen
     * covers it. The list's controller is left in messagesBehind so the caller can resume it, and
     * each call replaces the one before.
     */
    private ViewMessageActivity view(int position) {
        messagesBehind = openMessages();
        shadowOf(list(messagesBehind.get())).performItemClick(position);
        messagesBehind.pause();
        return Robolectric.buildActivity(ViewMessageActivity.class, shadowOf(messagesBehind.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void viewMessageShowsDetailsAndDeletes() throws Exception {
        // Row 0 is the failed sent message, so the status, reason and sent-on label are shown.
        ViewMessageActivity failed = view(0);
        assertEquals("Are you there?", ((TextView) failed.findViewById(R.id.view_message_text)).getText().toString());
        assertEquals(failed.getString(R.string.view_msg_status_failed), ((TextView) failed.findViewById(R.id.view_message_status)).getText().toString());
        assertEquals(failed.getString(R.string.absent_subscriber_temp_error), ((TextView) failed.findViewById(R.id.view_message_reason)).getText().toString());
        assertEquals(failed.getString(R.string.view_msg_sent_on), ((TextView) failed.findViewById(R.id.view_message_date_label)).getText().toString());
        // A sent message has no inbox number, so its inbox line is hidden.
        assertEquals(View.GONE, failed.findViewById(R.id.view_msg_inbox_line).getVisibility());

        // Deleted here, the message is gone from the list back in front.
        deleteConfirmed(failed, R.id.delete_bucket);
        // Resuming the list behind reloads it: three rows, with "Yes" now first.
        ListView list = list(messagesBehind.resume().get());
        assertEquals(3, list.getCount());
        assertEquals("Yes", text(list.getChildAt(0), R.id.bubble_text));
        assertEquals("Bye", text(list.getChildAt(2), R.id.bubble_text));

        // After the deletion, row 2 is "Bye", a received message: no status line, and its inbox
        // number is shown.
        ViewMessageActivity received = view(2);
        assertEquals(View.GONE, received.findViewById(R.id.view_msg_status_line).getVisibility());
        assertEquals("447700900111", ((TextView) received.findViewById(R.id.view_message_inbox_number)).getText().toString());
        shadowOf(received).clickMenuItem(R.id.reply);
        Intent reply = shadowOf(received).getNextStartedActivity();
        assertEquals("15550102030", reply.getStringExtra("phone"));
        assertEquals("Ann", reply.getStringExtra("name"));

        // Deleting "Bye", the newest message, closes the view screen and leaves "See you" as the
        // summary text.
        deleteConfirmed(received, R.id.delete_bucket);
        assertTrue(received.isFinishing());
        assertEquals(2, data.getMessageCount(ann.getId()));
        assertEquals("See you", data.findConversation(ann.getId()).getLastText());
    }
}
