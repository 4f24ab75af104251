package com.elritor.activity.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.elritor.C;
import com.elritor.Msg;
import com.elritor.Prefs;
import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.activity.DefaultAbstractActivity;
import com.elritor.connect.NetworkAdapter;
import com.elritor.event.ServerMessageEvent;
import com.elritor.event.ServerResponseEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Base of every screen: injected from TheApp, on the event bus while in front, with the progress
 * views, the titles, log out, server notices, the shared menu items and the contact dialog.
 */
public class BaseActivity extends AppCompatActivity implements Msg.MsgAlertDialogFragment.MsgAlertDialogListener,
        ContactUsFragment.ContactUsListener {
    @Inject protected Prefs prefs;
    @Inject protected Msg msg;
    @Inject EventBus eventBus;
    @Inject NetworkAdapter networkAdapter;
    // Only its request bundle is used, for the log out and contact requests made here.
    @Inject DefaultAbstractActivity defaultActivity;

    protected View formView;
    protected View statusView;
    protected TextView statusMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TheApp) getApplication()).getObjectGraph().inject(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass has set its content view, so the hook can find its
        // views.
        initProgressSupport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen may call onResume itself to redraw, so it may already be registered.
        if (!eventBus.isRegistered(this)) {
            // Registering twice makes EventBus throw, so registration is checked first.
            eventBus.register(this);
        }
    }

    @Override
    protected void onPause() {
        // Events posted while the screen is paused are not delivered to it.
        eventBus.unregister(this);
        super.onPause();
    }

    /**
     * Hook for screens with a progress display: sets formView, statusView and statusMessageView
     * from the content view.
     */
    protected void initProgressSupport() {
    }

    /**
     * Shows the status view in place of the form while a request runs, or the form again.
     */
    protected void showProgress(boolean show) {
        // Screens that do not set these views are left as they are.
        if (statusView != null) {
            statusView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (formView != null) {
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void setDefaultTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Shows the stored credits under the title.
     */
    public void setCreditsTitle() {
        String credits = prefs.getStringPreference(C.prefs.REAL_CREDITS);
        // An empty value is shown as "0", the same as no value.
        if (TextUtils.isEmpty(credits)) {
            credits = "0";
        }
        getSupportActionBar().setSubtitle(getString(R.string.credits_title).replace("%s", credits));
    }

    /**
     * Signs out at the server; the reply arrives as a ServerResponseEvent for operation "o".
     */
    public void logout() {
        // The reply is posted as an event, so whichever screen is registered on the bus handles
        // it.
        new AsyncTask<Bundle, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Bundle... params) {
                return networkAdapter.logout(params[0]);
            }

            @Override
            protected void onPostExecute(Bundle result) {
                eventBus.post(new ServerResponseEvent(C.request.operation.LOGOUT, result));
            }
        }.execute(defaultActivity.initRequestBundle(false));
    }

    public void handleServerMessage(Activity activity, String message) {
        handleServerMessage(activity, message, null);
    }

    /**
     * Shows a pending server notice once; its id is acknowledged with the next request.
     */
    public void handleServerMessage(Activity activity, String message, String title) {
        // A null or empty message does nothing and keeps the stored notice.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        msg.showMsgAlert(activity, message, false, title, -1);
        // Removed as soon as the notice is shown, so it is shown only once.
        prefs.removePreference(C.prefs.SERVER_MESSAGE);
        prefs.removePreference(C.prefs.SERVER_MESSAGE_TITLE);
        int messageId = prefs.getIntPreference(C.prefs.SERVER_MESSAGE_ID);
        // C.WRONG_INT means no id is stored, so there is nothing to acknowledge.
        if (messageId != C.WRONG_INT) {
            prefs.setPreference(C.prefs.SERVER_MSG_ACK, messageId);
        }
    }

    /**
     * After the log out reply the account keys go and the first-time screen is shown.
     */
    public void onEventMainThread(ServerResponseEvent event) {
        // A cancelled log out keeps the account keys.
        if (C.request.operation.LOGOUT.equals(event.getOperation()) && !event.isCancelled()) {
            // Only these three keys are removed. The other stored status, credits included, stays.
            prefs.removePreference(C.prefs.SERVER_ID);
            prefs.removePreference(C.prefs.NOTIF_LEVEL);
            prefs.removePreference(C.prefs.USED_FOR_REG);
            Intent intent = new Intent(this, MainActivity.class);
            // Brings back an existing MainActivity and closes the screens above it, instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    public void onEventMainThread(ServerMessageEvent event) {
        msg.showMsgAlert(this, event.getText(), event.isShowContactUs(), event.getTitle(), -1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cases that set a screen fall through to the startActivity call below.
        Class<?> screen = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes this screen and does not open a parent.
                finish();
                return true;
            case R.id.contactus_menu:
                showContactUsDialog();
                return true;
            case R.id.buy_credits:
                screen = BuyCreditsActivity.class;
                break;
            case R.id.settings:
                screen = PrivateSettingsActivity.class;
                break;
            case R.id.rent_inbox:
                screen = RentInboxActivity.class;
                break;
            case R.id.my_account:
                screen = AccountStatusActivity.class;
                break;
            case R.id.faq_menu:
                screen = FAQActivity.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }

    protected void showContactUsDialog() {
        new ContactUsFragment().show(getFragmentManager(), "contactUsDialog");
    }

    @Override
    public void onMsgAlertPositiveClick(DialogFragment dialog) {
        // The alert's positive button leads to the contact dialog.
        showContactUsDialog();
    }

    @Override
    public void onMsgAlertNegativeClick(DialogFragment dialog) {
    }

    /**
     * Sends the written message to the support address on the e-mail channel; the answer comes
     * back later as a push notice.
     */
    @Override
    public void onContactUsSendClick(DialogFragment dialog) {
        Bundle request = defaultActivity.initRequestBundle(false);
        request.putString(C.request.COMM_CHANNEL, C.request.channel.EMAIL);
        request.putString(C.request.DESTINATION, C.CONTACT_US_EMAIL);
        request.putString(C.request.SUBJECT, getString(R.string.contact_us_subject));
        request.putString(C.request.TEXT, ((ContactUsFragment) dialog).getMessage());
        // Marked as started before the request goes out, whatever the reply turns out to be.
        prefs.setPreference(C.prefs.CONTACT_US_STARTED, true);
        new AsyncTask<Bundle, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Bundle... params) {
                return networkAdapter.sendMessage(params[0]);
            }

            @Override
            protected void onPostExecute(Bundle result) {
                // Only an explicit error status counts as failure. Any other reply is reported as
                // sent.
                if (C.response.status.ERROR.equals(result.getString(C.response.STATUS))) {
                    msg.showErrorAlert(BaseActivity.this, result.getInt(C.response.ERROR_CODE), null);
                } else {
                    msg.showMsgToast(R.string.contact_us_sent);
                }
            }
        }.execute(request);
    }
}
