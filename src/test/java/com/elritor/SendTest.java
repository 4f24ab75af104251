/*
 * Covers the send screens: form checks and the length counter, a sent message stored locally and
 * charged on the server, a failed send keeping its draft, replies with a fixed recipient, and
 * picking a recipient from the device's contacts. Each test signs in a new account and reads that
 * account's server records, the messages as maps and the credits, to see what the app sent.
 * Robolectric does not launch started activities, so tests check the started intent and build the
 * next screen themselves. The Contacts provider is registered only in the contact-picking test and
 * answers for contact 7 only.
 */
package com.elritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.SendMessageActivity;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SchedServer;

/** Send a message, reply, pick a contact. */
public class SendTest extends AppTestBase {

    /**
     * Reads a TextView's text as a String; throws if the id is missing from the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets text through the EditText, so the screen's text listeners (counter, limit) run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * MainActivity shows the send form inline because the new account has no conversations yet.
     */
    @Test
    public void sendFormValidatesAndLimitsTheText() throws Exception {
        signIn(newName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "555 12" is too short a number, so sending sets an error on the phone field, not the
        // text field.
        type(main, R.id.phone_number, "555 12");
        type(main, R.id.text, "Hello");
        main.findViewById(R.id.send_message_button).performClick();
        assertEquals(main.getString(R.string.error_incorrect_phone), ((TextView) main.findViewById(R.id.phone_number)).getError().toString());

        type(main, R.id.phone_number, "+1 (555) 010-2030");
        type(main, R.id.text, "");
        main.findViewById(R.id.send_message_button).performClick();
        assertEquals(main.getString(R.string.error_field_required), ((TextView) main.findViewById(R.id.text)).getError().toString());

        // new char[150] is 150 NUL characters, which replace() turns into 150 'a'. The field keeps
        // only 140, leaving 0.
        type(main, R.id.text, new String(new char[150]).replace('\0', 'a'));
        assertEquals(140, text(main, R.id.text).length());
        assertEquals("0 characters left", text(main, R.id.msg_counter));
        // With "café" the form shows the unicode label and a 70-character limit; four characters
        // typed leave 66.
        type(main, R.id.text, "café");
        assertEquals("Up to 70 characters", text(main, R.id.msg_limit));
        assertEquals(main.getString(R.string.unicode_lbl), text(main, R.id.msg_unicode));
        assertEquals("66 characters left", text(main, R.id.msg_counter));

        // Set after the main form was built, so only the send screen built next shows the 100
        // limit; "Hi" leaves 98.
        prefs.setPreference(C.prefs.MAX_MSG_LENGTH, 100);
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        type(send, R.id.text, "Hi");
        assertEquals("Up to 100 characters", text(send, R.id.msg_limit));
        assertEquals("98 characters left", text(send, R.id.msg_counter));
    }

    @Test
    public void sentMessageIsStoredAndCharged() throws Exception {
        SchedServer.Account account = signIn(newName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.phone_number, "+1 (555) 010-2030");
        type(main, R.id.text, "Hello there");
        main.findViewById(R.id.send_message_button).performClick();
        // The main screen swaps the inline form for the conversation list once a conversation
        // exists, which marks the end of the send.
        await(() -> main.findViewById(R.id.conversations_list) != null);
        assertEquals(main.getString(R.string.msg_sent_success), ShadowToast.getTextOfLatestToast());

        Map<String, String> sent = account.messages.get(0);
        // The server receives the number as digits only: "+1 (555) 010-2030" becomes 15550102030.
        assertEquals("15550102030", sent.get("ds"));
        assertEquals("Hello there", sent.get("t"));
        assertEquals("sms", sent.get("ch"));
        // After one sms the server account holds 4 credits, and the app's REAL_CREDITS pref holds
        // the same value.
        assertEquals(new BigDecimal("4"), account.credits);
        assertEquals("4", prefs.getStringPreference(C.prefs.REAL_CREDITS));

        DataManager data = app.getObjectGraph().get(DataManager.class);
        Conversation conversation = data.findConversation("15550102030");
        assertEquals("Hello there", conversation.getLastText());
        List<Message> messages = data.getMessages(conversation.getId());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getIsMe());
        // The stored message keeps the id the server gave it as mtid.
        assertEquals(sent.get("mtid"), messages.get(0).getMessageId());

        // From the menu: a second message from the send screen, which then closes.
        shadowOf(main).clickMenuItem(R.id.newmsg);
        // Only the intent is checked; the send screen is built next without it, as a plain new
        // message.
        assertEquals(SendMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        type(send, R.id.phone_number, "15550102030");
        type(send, R.id.text, "Again");
        send.findViewById(R.id.send_message_button).performClick();
        // The send screen closes itself after a successful send.
        await(send::isFinishing);
        assertEquals(2, data.getMessages(conversation.getId()).size());
        assertEquals("Again", data.findConversation("15550102030").getLastText());
    }

    @Test
    public void notEnoughCreditsKeepsTheDraft() throws Exception {
        SchedServer.Account account = signIn(newName());
        // With no credits on the server account, the send is refused and the app shows an alert.
        account.credits = BigDecimal.ZERO;
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        ShadowAlertDialog.reset();
        type(send, R.id.phone_number, "15550102030");
        type(send, R.id.text, "Hello");
        send.findViewById(R.id.send_message_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(send.getString(R.string.not_enough_credits), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(send.isFinishing());
        assertEquals("Hello", text(send, R.id.text));
        // The plain send screen keeps the unsent text in the "sendmsg.text" pref.
        assertEquals("Hello", prefs.getStringPreference("sendmsg.text"));
        // A refused send stores no conversation.
        assertFalse(app.getObjectGraph().get(DataManager.class).hasConversations());

        // 303, a number the server can't send to, has a text of its own.
        app.getObjectGraph().get(Msg.class).showErrorAlert(send, C.error.INVALID_PHONE_NUMBER, null);
        // Idles the looper once so the alert is shown before it is read.
        await(() -> true);
        assertEquals(send.getString(R.string.error_incorrect_phone), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void replyFixesTheRecipientAndClearsTheDraft() throws Exception {
        SchedServer.Account account = signIn(newName());
        Intent reply = new Intent(app, SendMessageActivity.class).putExtra("phone", "15550102030").putExtra("name", "Ann");
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, reply).setup().get();
        // A reply intent fixes the recipient: its name and number show in send_to, and the picker
        // line is hidden.
        assertEquals("To: Ann (15550102030)", text(send, R.id.send_to));
        assertEquals(View.GONE, send.findViewById(R.id.phone_picker_line).getVisibility());
        assertEquals("15550102030", text(send, R.id.phone_number));
        type(send, R.id.text, "Yes");
        send.findViewById(R.id.send_message_button).performClick();
        await(send::isFinishing);
        assertEquals("15550102030", account.messages.get(0).get("ds"));
        // The contact name goes to the server as "rn" alongside the number.
        assertEquals("Ann", account.messages.get(0).get("rn"));

        ActivityController<SendMessageActivity> controller = Robolectric.buildActivity(SendMessageActivity.class, reply).setup();
        type(controller.get(), R.id.text, "Draft");
        // In reply mode, pausing and stopping with text typed leaves both draft prefs unset.
        controller.pause().stop();
        assertNull(prefs.getStringPreference("sendmsg.text"));
        assertNull(prefs.getStringPreference("sendmsg.phone"));
    }

    /** The device's contacts: contact 7 has a mobile number, contact 8 has none. */
    public static class Contacts extends ContentProvider {
        /**
         * Columns follow the caller's projection; the one row is laid out as number, name, a null,
         * then the phone type. Only a first selection argument of "7" gives a row, so other
         * contacts get an empty cursor; args must hold at least one value.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[] {"+1 555 010 7777", "Bea", null, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The picker click must start an ACTION_PICK intent; the result is delivered straight back
     * with the contact's URI, whose last segment is the id the provider sees.
     */
    private void pick(Activity send, String contactId) {
        send.findViewById(R.id.phone_picker).performClick();
        Intent picker = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    @Test
    public void pickedContactFillsTheRecipient() throws Exception {
        SchedServer.Account account = signIn(newName());
        // Registered under the contacts authority, so the app's contact queries reach the Contacts
        // class above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Without this permission the app could not read the contacts it queries.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class).setup().get();

        // Contact 8 has no row, so the app shows a toast and leaves the number empty.
        pick(send, "8");
        assertEquals(send.getString(R.string.no_mobile_found), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(send, R.id.phone_number));

        pick(send, "7");
        assertEquals("+1 555 010 7777", text(send, R.id.phone_number));
        type(send, R.id.text, "Hi Bea");
        send.findViewById(R.id.send_message_button).performClick();
        await(send::isFinishing);
        assertEquals("Bea", account.messages.get(0).get("rn"));
        // The conversation is keyed by the digits of the picked number, and the contact's id "7"
        // is kept as its contact uri.
        Conversation conversation = app.getObjectGraph().get(DataManager.class).findConversation("15550107777");
        assertEquals("Bea", conversation.getContactName());
        assertEquals("7", conversation.getContactUri());
    }
}
