/*
 * Picks the launch screen from stored preferences: a first-time setup layout when no server id is
 * stored, a no-credits layout when sending is explicitly disallowed, a conversations list when
 * conversations exist, or the inherited send-message form otherwise. onCreate seeds default
 * preferences, stores push-notification text and makes the first choice. onResume makes the same
 * choice on every return, using isUniqIdSet and the pref_no_conv_flag preference so that it
 * redraws only when the chosen layout changes. setMenuVisible derives menu visibility from the
 * same preferences. Send ("sd") request and response events drive the progress display, and a
 * successful send re-runs onResume to refresh the screen.
 */
package com.elritor.activity.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elritor.C;
import com.elritor.R;
import com.elritor.event.ServerRequestEvent;
import com.elritor.event.ServerResponseEvent;

/**
 * prefs, msg, abstractActivity, buyItem, formView, statusView, statusMessageView and
 * initSendMessageView are not declared here; they come from SendMessageActivityBase or its
 * superclasses.
 */
public class MainActivity extends SendMessageActivityBase {
     
    /**
     * Request code passed to startActivityForResult when launchContactPicker opens the contacts
     * picker.
     */
    private static final int CONTACT_PICKER_RESULT = 1001;

    // intent request codes
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for the READ_PHONE_STATE runtime request; onRequestPermissionsResult matches on
     * it.
     */
    private static final int PHONE_STATE_PERM_REQUEST = 2;

    /**
     * These menu item references are set in onCreateOptionsMenu and stay null until the menu is
     * inflated, which is why setMenuVisible null-checks each one.
     */
    private MenuItem settingsItem;
    private MenuItem logoutItem;
    private MenuItem contactUsItem;
    private MenuItem newMsgItem;
    private MenuItem myAccountItem;
    private MenuItem rentInboxItem;

    /**
     * Menu resource inflated in onCreateOptionsMenu; nothing in this class reassigns it.
     */
    private int menuId = R.menu.personal;

    // True once the content for a registered user has been shown
    private volatile boolean isUniqIdSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set shared preferences specific to this instance of the MainActivity
        prefs.setPreference("pref_is_app_running", true);
        // Defaults are written only when the key is absent, so a value the user changed later is
        // not overwritten on each launch: incoming-message sound and update notifications default
        // to on, and the update sound defaults to off.
        if (!prefs.prefExists("pref_incoming_msg_sound")) {
            prefs.setPreference("pref_incoming_msg_sound", Boolean.TRUE);
        }

        if (!prefs.prefExists("pref_msg_update_notif")) {
            prefs.setPreference("pref_msg_update_notif", Boolean.TRUE);
        }

        if (!prefs.prefExists("pref_msg_update_sound")) {
            prefs.setPreference("pref_msg_update_sound", Boolean.FALSE);
        }

        // If started from push notification, update server message so we can display the right message
        Bundle extras = getIntent().getExtras();
        // Title and message are stored only when non-empty, so an empty field leaves the
        // previously stored server message in place for onResume to show.
        if (extras != null) {
            String notifMsg = extras.getString("notifmsg");
            String notifTitle = extras.getString("notiftitle");
            if (!TextUtils.isEmpty(notifTitle)) {
                prefs.setPreference("pref_server_message_title", notifTitle);
            }
            
            if (!TextUtils.isEmpty(notifMsg)) {
                prefs.setPreference("pref_server_message", notifMsg);
            }

            // getInt returns 0 when notifid is missing, so the stored active notification id
            // becomes 0 in that case.
            prefs.setPreference("pref_active_notif_id", extras.getInt("notifid"));
        }

        // Figure out if Google Play services support this device.
        String playServices = prefs.getStringPreference("pref_gcm_enabled");
        // The Play services check runs once and is cached as "true" or "false". Later launches
        // find a non-empty value and skip both the check and any dialog it would show.
        if (TextUtils.isEmpty(playServices)) {
            playServices = Boolean.toString(checkPlayServices());
            prefs.setPreference("pref_gcm_enabled", playServices);
            Log.d("gcm", "Device supports Google Play services [" + playServices + "]");
        }

        // If uniqId not set, go setup phone number and verify
        String uniqId = prefs.getStringPreference("pref_server_id");
        // An absent pref_can_send_message counts as allowed; only an explicit false selects the
        // no-credits screen.
        if (TextUtils.isEmpty(uniqId)) {
            setContentView(R.layout.activity_firsttime);
        }
        else if (prefs.prefExists("pref_can_send_message") && prefs.getBooleanPreference("pref_can_send_message") == false) {
            setContentView(R.layout.activity_nocredits);
        } else {
            // Marking the content as drawn lets the onResume that follows skip a second
            // setContentView for the same layout, because its forceDraw stays false.
            isUniqIdSet = true;
            if (abstractActivity.hasConversations()) {
                // pref_no_conv_flag records which layout is drawn: false for the conversations
                // list, true for the send form. onResume compares against it to notice when the
                // conversation count crosses zero.
                prefs.setPreference("pref_no_conv_flag", false);
                setContentView(R.layout.activity_conversations);
            } else {
                prefs.setPreference("pref_no_conv_flag", true);
                initSendMessageView();
            }
        }

    }

    @Override
    protected void onDestroy() {

        // MessageListActivity compares this key with false when it is left after being opened from
        // a notification, to decide whether it must start MainActivity itself.
        prefs.removePreference("pref_is_app_running");
        
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSoftKeyboard(this);

        // A blocked account only gets the error alert; permissions, layout, menu and status are
        // left untouched.
        boolean blocked = prefs.getBooleanPreference("pref_blocked_account");
        if (blocked) {

            msg.showErrorAlert(this, C.error.BLOCKED_ACCOUNT, null);
        } else {

            // Runs on every resume, so a missing phone-state permission is requested again each
            // time; a denial finishes the activity in onRequestPermissionsResult.
            checkPermissions();

            // Any exception thrown while choosing or drawing the content is caught below and
            // finishes the activity.
            try {
                // If uniqId not set, go setup phone number and verify
                String uniqId = prefs.getStringPreference("pref_server_id");
                if (TextUtils.isEmpty(uniqId)) {

                    abstractActivity.setHelpContext(C.help.PUBLIC);
                    // The action bar is hidden for the setup screen; the registered branches below
                    // show it again.
                    getSupportActionBar().hide();
                    setContentView(R.layout.activity_firsttime);
                    // Cleared so that once registration stores an id, the next resume gets
                    // forceDraw and replaces the setup layout.
                    isUniqIdSet = false;

                    abstractActivity.clearPhone();
                    abstractActivity.clearText();

                    if (prefs.getBooleanPreference("pref_used_for_reg")) {
                        Button btn = (Button) findViewById(R.id.register_button);
                        if (btn != null) {
                            // Hide the register button if started for that purpose
                            btn.setVisibility(View.GONE);
                        }
                    }

                    // Called here because the early return skips the call at the end of the try
                    // block.
                    setMenuVisible();
                    return;
                }

                abstractActivity.setHelpContext(C.help.SEND_MESSAGE);

                if (prefs.prefExists("pref_can_send_message") && prefs.getBooleanPreference("pref_can_send_message") == false) {
                    setContentView(R.layout.activity_nocredits);
                    invalidateOptionsMenu();
                    getSupportActionBar().show();
                    // Cleared so that the resume after credits come back redraws the content.
                    isUniqIdSet = false;

                    hideSoftKeyboard(this);
                    setMenuVisible();
                    return;
                }


                // Update content
                boolean forceDraw = false;
                // forceDraw is true on the first resume after a setup or no-credits screen was
                // drawn. Example: right after registration isUniqIdSet is false, so forceDraw
                // becomes true and the conversations or send layout replaces the setup layout even
                // if pref_no_conv_flag already matches.
                if (isUniqIdSet == false) {
                    invalidateOptionsMenu();
                    getSupportActionBar().show();

                    isUniqIdSet = true;
                    forceDraw = true;
                }

                if (abstractActivity.hasConversations()) {
                    // Without forceDraw, the list is redrawn only when the flag says the send form
                    // is showing, that is, when the first conversation appeared since the last
                    // draw.
                    if (forceDraw || prefs.getBooleanPreference("pref_no_conv_flag")) {
                        // The list fragment of an earlier draw goes first; its tag can't be inflated
                        // twice.
                        Fragment oldList = getFragmentManager().findFragmentById(R.id.conversations_list);
                        // executePendingTransactions applies the removal at once, before
                        // setContentView inflates a layout that declares the same fragment id.
                        if (oldList != null) {
                            getFragmentManager().beginTransaction().remove(oldList).commit();
                            getFragmentManager().executePendingTransactions();
                        }
                        setContentView(R.layout.activity_conversations);
                    }

                    prefs.setPreference("pref_no_conv_flag", false);
                    abstractActivity.setHelpContext(C.help.MAIN);
                } else {
                    // The mirror case: the send form is drawn when forced, or when the list was
                    // showing (flag false) and the last conversation is gone.
                    if (forceDraw || prefs.getBooleanPreference("pref_no_conv_flag") == false ) {
                        initSendMessageView();
                    }
                    prefs.setPreference("pref_no_conv_flag", true);
                    abstractActivity.setHelpContext(C.help.SEND_MESSAGE);
                }


                setMenuVisible();

            } catch (Exception e) {
                finish();
                return;
            }

            // The progress views are looked up only while statusMessageView is null; later resumes
            // reuse the views found then.
            if (statusMessageView == null) {
                initProgressSupport();
            }

            updateStatus();

            // Always start with hidden keyboard
            hideSoftKeyboard(this);

            // Inside this block the local String msg shadows the msg field. The two-argument
            // handleServerMessage is used when no title is stored.
            String msg = prefs.getStringPreference("pref_server_message");
            String title = prefs.getStringPreference("pref_server_message_title");
            if (TextUtils.isEmpty(title)) {
                handleServerMessage(this, msg);
            } else {
                handleServerMessage(this, msg, title);
            }
        }

    }

    /**
     * Reuses the inherited send form with its recipient field hidden; the null check covers
     * layouts that have no send_to view.
     */
    @Override
    protected void initSendMessageView() {
        super.initSendMessageView();
        
        View toField = findViewById(R.id.send_to);
        if (toField != null) {
            toField.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the menu items, including the inherited buyItem, for setMenuVisible and applies
     * visibility at once. Status is refreshed only when a server id is stored.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuId, menu);

        buyItem = menu.findItem(R.id.buy_credits);
        settingsItem = menu.findItem(R.id.settings);
        contactUsItem = menu.findItem(R.id.contactus_menu);
        logoutItem = menu.findItem(R.id.logout);

        newMsgItem = menu.findItem(R.id.newmsg);
        myAccountItem = menu.findItem(R.id.my_account);

        rentInboxItem = menu.findItem(R.id.rent_inbox);

        setMenuVisible();

        String uniqId =  prefs.getStringPreference("pref_server_id");
        if (!TextUtils.isEmpty(uniqId)) {
            updateStatus();
        }

        return true;
    }

    /**
     * Only logout and new-message are handled here. Logout clears the stored phone and text before
     * the inherited logout() runs. Every other item goes to the superclass, whose return value
     * becomes the result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.logout:
                abstractActivity.clearPhone();
                abstractActivity.clearText();
                logout();

                handled = true;
                break;
            case R.id.newmsg:
                Intent intent = new Intent(this, SendMessageActivity.class);
                startActivity(intent);

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * formView falls back to the conversations list when the send form is absent, so it is set in
     * both registered layouts; in the setup layout both lookups can return null.
     */
    protected void initProgressSupport() {
        // Setup progress display and forms
        formView = findViewById(R.id.sendmsg_form);
        if (formView == null) {
            formView = findViewById(R.id.conversations_list);
        }
        statusView = findViewById(R.id.sendmsg_status);
        statusMessageView = (TextView) findViewById(R.id.sendmsg_status_message);
    }

    /**
     * Registered items are visible only when a server id is stored. New-message also hides when
     * sending is explicitly disallowed, and otherwise shows only while pref_no_conv_flag is false,
     * i.e. while the list rather than the send form is drawn. Example: id stored,
     * pref_can_send_message absent and flag true gives new-message hidden and the other registered
     * items visible.
     */
    private void setMenuVisible() {
        // Only show registered options if verified
        String uniqId =  prefs.getStringPreference("pref_server_id");
        boolean vis = true;
        
        if (TextUtils.isEmpty(uniqId)) {
            vis = false;
        }

        if (buyItem != null) {
            buyItem.setVisible(vis);
        }
        
        if (settingsItem != null) {
            settingsItem.setVisible(vis);
        }
        if (contactUsItem != null) {
            contactUsItem.setVisible(vis);
        }
        if (logoutItem != null) {
            logoutItem.setVisible(vis);
        }
        if (rentInboxItem != null) {
            rentInboxItem.setVisible(vis);
        }
        if (newMsgItem != null) {
            if (!vis) {
                newMsgItem.setVisible(vis);
            } else if (prefs.prefExists("pref_can_send_message") && prefs.getBooleanPreference("pref_can_send_message") == false) {
                newMsgItem.setVisible(false);
            } else {
                newMsgItem.setVisible(!prefs.getBooleanPreference("pref_no_conv_flag"));
            }
        }

        // pref_has_inboxes and a stored id must both hold for the account item to show.
        if (myAccountItem != null) {
            // Only shown for verified users that have inboxes
            myAccountItem.setVisible(prefs.getBooleanPreference("pref_has_inboxes") && vis == true);
        }
    }

    /**
     * Click handlers that receive the clicked View; each one starts the login or the register
     * activity.
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void register(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }



    /**
     * The chosen contact is delivered to onActivityResult under CONTACT_PICKER_RESULT.
     */
    public void launchContactPicker(View view) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    /**
     * Reacts only to the "sd" (send) operation and relies on statusMessageView having been set by
     * initProgressSupport before a send starts.
     */
    public void onEventMainThread(final ServerRequestEvent event) {
        String operation = event.getOperation();
        if ("sd".equals(operation)) {
            hideSoftKeyboard(this);
            statusMessageView.setText(R.string.sendmsg_progress_sending);
            showProgress(true);
        }
    }
    
    /**
     * Non-send responses go straight to the superclass. A cancelled send only hides progress and
     * skips the superclass. For a finished send, "st" equal to "err" shows an alert for the "ec"
     * code; any other status counts as success, refreshes status, shows a toast and re-runs
     * onResume, which redraws the layout if hasConversations has changed.
     */
    public void onEventMainThread(final ServerResponseEvent event) {
        String operation = event.getOperation();
        if ("sd".equals(operation) == false) {
            super.onEventMainThread(event);
        } else if (event.isCancelled()) {
            showProgress(false);
        } else {
            super.onEventMainThread(event);

            boolean success = true;
            Bundle result = event.getResponse();
            showProgress(false);
            String status = result.getString("st");
            if ("err".equals(status)) {
                success = false;
                int errorCode = result.getInt("ec");
                msg.showErrorAlert(this, errorCode, null);
            } else {
                updateStatus();
                msg.showMsgToast(R.string.msg_sent_success);
            }

            if (success) {
                // Refresh view
                onResume();
            }
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * library's resolution dialog under PLAY_SERVICES_RESOLUTION_REQUEST, and any other error
     * shows an alert. Both paths return false, which onCreate caches.
     */
    private boolean checkPlayServices() {
        boolean playServices = true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                msg.showMsgAlert(this, getString(R.string.no_google_play_services_error), true, getString(R.string.no_google_play_services_title), -1);
            }
            playServices = false;
        }
        return playServices;
    }

    /**
     * Runtime permissions exist only from API 23; on older versions READ_PHONE_STATE is granted at
     * install, so nothing is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_PERM_REQUEST);
            }
        }
    }

    /**
     * An empty result array (cancelled) or a denial finishes the activity, and a grant needs no
     * further action. Other request codes fall through and are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PHONE_STATE_PERM_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    finish();
                }
                return;
            }
        }
    }

}
