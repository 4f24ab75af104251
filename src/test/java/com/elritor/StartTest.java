/*
 * Checks what the app shows as it starts and as the account changes: the first-time screen, the
 * send form or conversation list, the no-credits text, and the blocked alert. It also covers
 * logging out, help per screen, the settings checks, contact us, and the server's notice shown
 * once. startMain() builds a new MainActivity and idles the looper once, so alerts posted on start
 * can be read. Some tests change prefs between pause and resume of one controller to see the
 * screen follow them. The notice test relies on the server having been created with that notice
 * text in AppTestBase.
 */
package com.elritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritor.activity.ui.BuyCreditsActivity;
import com.elritor.activity.ui.FAQActivity;
import com.elritor.activity.ui.LoginActivity;
import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.PrivateSettingsActivity;
import com.elritor.connect.ElriTorNetworkAdapter;
import com.elritor.connect.NetworkAdapter;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import standin.SchedServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log out, help, settings, contact us, server notices. */
public class StartTest extends AppTestBase {

    /**
     * Idles once after setup so work posted during start, such as alerts, runs before checks.
     */
    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        return main;
    }

    /**
     * Reads the message of the latest alert; throws if no alert has been shown since the last
     * reset.
     */
    private static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Without a server id the app shows the first-time screen, with register and login buttons and
     * no action bar.
     */
    @Test
    public void firstTimeScreenWithoutServerId() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.register_button).getVisibility());
        assertNotNull(main.findViewById(R.id.login_button));
        assertFalse(main.getActionBar().isShowing());

        // With USED_FOR_REG set, a new main screen hides the register button.
        prefs.setPreference(C.prefs.USED_FOR_REG, true);
        main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.register_button).getVisibility());
    }

    @Test
    public void signedInScreens() throws Exception {
        signIn(newName());
        MainActivity main = startMain();
        // A signed-in account with no conversations gets the send form on the main screen, without
        // the send_to line.
        assertNotNull("send form without conversations", main.findViewById(R.id.send_message_button));
        assertEquals(View.GONE, main.findViewById(R.id.send_to).getVisibility());
        assertTrue(main.getActionBar().isShowing());

        DataManager data = app.getObjectGraph().get(DataManager.class);
        Conversation conversation = new Conversation();
        conversation.setContactId("15550102030");
        Message message = new Message();
        message.setText("hi");
        message.setIsMe(false);
        message.setSendDate(new Date());
        data.addMessage(conversation, message);
        // Once a conversation is stored, a new main screen shows the list instead of the form.
        main = startMain();
        assertNotNull("conversation list", main.findViewById(R.id.conversations_list));
        assertNull(main.findViewById(R.id.send_message_button));

        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        // Changed between pause and resume, so the resume must reread it and put the no-credits
        // text in place of the list.
        prefs.setPreference(C.prefs.CAN_SEND_MESSAGE, false);
        main = list.pause().resume().get();
        assertNull(main.findViewById(R.id.conversations_list));
        // The no-credits text is the content view's first child.
        TextView noCredits = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.nocredits_text), noCredits.getText().toString());
        // Credits back: the list returns on the next resume.
        prefs.setPreference(C.prefs.CAN_SEND_MESSAGE, true);
        assertNotNull(list.pause().resume().get().findViewById(R.id.conversations_list));

        // Signed in from the first-time screen to an account that can't send: the bar comes back.
        String name = newName();
        // Zero credits set on the server account, so the login below brings back an account that
        // can't send.
        signIn(name).credits = BigDecimal.ZERO;
        // Removing the server id returns the app to the first-time screen, though registering
        // signed in.
        prefs.removePreference(C.prefs.SERVER_ID);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(first.get().getActionBar().isShowing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.sign_in_button).performClick();
        await(login::isFinishing);
        // The first-time screen, resumed after the login, switches to the signed-in screen.
        main = first.pause().resume().get();
        await(() -> true);
        noCredits = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.nocredits_text), noCredits.getText().toString());
        assertTrue(main.getActionBar().isShowing());
        // The subtitle is the credits title with "%s" filled in by the balance, 0 here.
        assertEquals(main.getString(R.string.credits_title).replace("%s", "0"), main.getActionBar().getSubtitle().toString());

        prefs.setPreference(C.prefs.BLOCKED_ACCOUNT, true);
        // With the account blocked, a start shows the blocked alert.
        startMain();
        assertEquals(app.getString(R.string.account_blocked), alertText());
    }

    @Test
    public void logOutFromTheMenu() throws Exception {
        SchedServer.Account account = signIn(newName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.logout);
        // Logging out goes through the server in the background, so the wait ends when the server
        // id pref is gone.
        await(() -> prefs.getStringPreference(C.prefs.SERVER_ID) == null);
        // Logging out clears USED_FOR_REG and NOTIF_LEVEL too.
        assertFalse(prefs.prefExists(C.prefs.USED_FOR_REG));
        assertFalse(prefs.prefExists(C.prefs.NOTIF_LEVEL));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The resume rereads the prefs, so the same activity falls back to the first-time screen.
        controller.pause().resume();
        assertNotNull(main.findViewById(R.id.login_button));
        // The server account is marked signed out as well.
        assertFalse(account.signedIn);
    }

    @Test
    public void helpShowsTheEntriesOfTheLastScreen() throws Exception {
        signIn(newName());
        // The buy-credits screen is only opened, so the help screen shows the entries for the last
        // screen shown.
        Robolectric.buildActivity(BuyCreditsActivity.class).setup();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) faq.findViewById(R.id.faq_layout);
        // Six entries of the buy-credits context, each a title and a text.
        assertEquals(12, entries.getChildCount());
        assertEquals(faq.getString(R.string.faq_title_how_long_can_use_credits), ((TextView) entries.getChildAt(0)).getText().toString());
        assertEquals(faq.getString(R.string.faq_text_more_questions), ((TextView) entries.getChildAt(11)).getText().toString());
    }

    @Test
    public void settingsValidateTheSenderIdAndSaveTheSwitches() throws Exception {
        ActivityController<PrivateSettingsActivity> controller = Robolectric.buildActivity(PrivateSettingsActivity.class).setup();
        // Turned or restored, the screen brings its settings back.
        PrivateSettingsActivity settings = controller.recreate().get();
        await(() -> true);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference senderId = fragment.findPreference(C.prefs.SENDER_ID);

        // Returns true when the setting is accepted; "Shop_2024" is accepted and stored.
        assertTrue(change(senderId, "Shop_2024"));
        assertEquals("Shop_2024", prefs.getStringPreference(C.prefs.SENDER_ID));
        // An eleven-character value is refused with an alert.
        assertFalse(change(senderId, "Shop_202456"));
        assertEquals(settings.getString(R.string.incorrect_sender_id_msg), alertText());
        // A value with a space is refused, and the stored value keeps the last accepted one.
        assertFalse(change(senderId, "Shop 2024"));
        assertEquals("Shop_2024", prefs.getStringPreference(C.prefs.SENDER_ID));

        // Each switch must accept true and store it as a boolean pref.
        for (String key : new String[] {C.prefs.INCOMING_MSG_SOUND, C.prefs.MSG_UPDATE_NOTIF, C.prefs.MSG_UPDATE_SOUND}) {
            assertTrue(change(fragment.findPreference(key), true));
            assertTrue(key, prefs.getBooleanPreference(key));
        }
    }

    /**
     * Calls the change listener directly, as a user's edit would; the result says whether the
     * value is kept. Throws if the preference has no listener.
     */
    private static boolean change(Preference preference, Object value) {
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /**
     * The dialog fragment is added after the click is handled, so the looper is idled until the
     * tagged fragment exists.
     */
    private Dialog contactDialog(MainActivity main) throws Exception {
        await(() -> main.getFragmentManager().findFragmentByTag("contactUsDialog") != null);
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag("contactUsDialog")).getDialog();
    }

    @Test
    public void contactUsFromTheMenuAndFromAnErrorAlert() throws Exception {
        SchedServer.Account account = signIn(newName());
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.contactus_menu);
        AlertDialog dialog = (AlertDialog) contactDialog(main);
        EditText text = (EditText) dialog.findViewById(R.id.contactus_msg);
        // With no text, the positive button sets an error and leaves the dialog open.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.error_field_required), text.getError().toString());
        assertTrue(dialog.isShowing());

        text.setText("Where is my message?");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The request goes out in the background, so the wait ends when the server records it.
        await(() -> !account.messages.isEmpty());
        Map<String, String> sent = account.messages.get(0);
        // Contact us goes out as an email to C.CONTACT_US_EMAIL, with the screen's subject text.
        assertEquals("email", sent.get("ch"));
        assertEquals(C.CONTACT_US_EMAIL, sent.get("ds"));
        assertEquals("Where is my message?", sent.get("t"));
        assertEquals(main.getString(R.string.contact_us_subject), sent.get("sj"));
        // After the email the server account holds 5 credits.
        assertEquals(new java.math.BigDecimal("5"), account.credits);
        assertTrue(prefs.getBooleanPreference(C.prefs.CONTACT_US_STARTED));
        await(() -> main.getString(R.string.contact_us_sent).equals(ShadowToast.getTextOfLatestToast()));

        // Once sent, the contact-us fragment has been removed.
        assertNull(main.getFragmentManager().findFragmentByTag("contactUsDialog"));
        app.getObjectGraph().get(Msg.class).showErrorAlert(main, C.error.NOT_ENOUGH_CREDITS, null);
        await(() -> true);
        // The positive button of the not-enough-credits alert opens the contact-us dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(contactDialog(main).isShowing());
    }

    @Test
    public void serverNoticeIsShownOnceAndAcknowledged() throws Exception {
        signIn(newName());
        // The sign-in stores the server's notice in the SERVER_MESSAGE pref.
        assertEquals("Service notice, read me", prefs.getStringPreference(C.prefs.SERVER_MESSAGE));
        startMain();
        // The first start shows the notice in an alert and clears the pref.
        assertEquals("Service notice, read me", alertText());
        assertNull(prefs.getStringPreference(C.prefs.SERVER_MESSAGE));

        ShadowAlertDialog.reset();
        // With the pref cleared, a second start shows no alert.
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A direct status request shows the notice has been acknowledged: the reply holds "st" as
        // "ok" and no "sm" key.
        NetworkAdapter network = new ElriTorNetworkAdapter();
        Bundle status = network.getStatus(app.getObjectGraph().get(com.elritor.activity.DefaultAbstractActivity.class).initRequestBundle(false));
        assertEquals("ok", status.getString("st"));
        assertFalse("acknowledged notice is not sent again", status.containsKey("sm"));
    }
}
