package com.elritor.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elritor.C;
import com.elritor.R;
import com.elritor.event.ServerRequestEvent;
import com.elritor.event.ServerResponseEvent;

/**
 * Send-message screen. On top of the base form it adds reply mode, where a "phone" extra fixes the
 * recipient, and handling of "sd" request and response events.
 */
public class SendMessageActivity extends SendMessageActivityBase
{
    private boolean isReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because it sets the content view and the
        // lookups would return null without it.
        initSendMessageView();

        // Init send_to header text
        TextView toField = (TextView)findViewById(R.id.send_to);

        Bundle extras = getIntent().getExtras();

        // Reply mode depends only on a "phone" extra. A "name" extra without "phone" is ignored.
        if ((extras != null) && extras.containsKey("phone"))
        {
            isReply = true;

            String displayString = getString(R.string.send_to_display_string);

            // Hide the contact picker bar in reply mode
            View picker = findViewById(R.id.phone_picker_line);
            picker.setVisibility(View.GONE);

            String phone = extras.getString("phone");

            // Stored here so the base onResume, which runs after onCreate, copies it into the
            // phone field.
            abstractActivity.setPhone(phone);

            if (extras.containsKey("name"))
            {
                // Set this in the abstract activity
                abstractActivity.setRecipientName(extras.getString("name"));

                // Example: name "N" and phone "555" are displayed as "N (555)".
                phone = abstractActivity.getRecipientName() + " (" + extras.getString("phone") + ")";
            }

            // String.replace substitutes every "%s" in the display string, not only the first.
            toField.setText(displayString.replace("%s", phone));
        }
        else // new message mode
        {
            // Hide the send_to header
            toField.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Hide the soft keyboard on startup
        hideSoftKeyboard(this);

        boolean blocked = prefs.getBooleanPreference("pref_blocked_account");

        if (blocked)
        {
            // A blocked account gets only this alert. Help context, status refresh and the server
            // message are all skipped.
            msg.showErrorAlert(this, C.error.BLOCKED_ACCOUNT, null);
        }
        else // not blocked
        {
            // Set the context for the help screen
            abstractActivity.setHelpContext(C.help.SEND_MESSAGE);

            // Init the display
            updateStatus();

            // And make sure the keyboard stays hidden onResume
            hideSoftKeyboard(this);

            // This local msg shadows the msg field used for alerts; inside this block it is the
            // stored message string.
            String msg = prefs.getStringPreference("pref_server_message");
            String title = prefs.getStringPreference("pref_server_message_title");

            // The title overload is used only when a non-empty title is stored.
            if (TextUtils.isEmpty(title))
            {
                handleServerMessage(this, msg);
            }
            else
            {
                handleServerMessage(this, msg, title);
            }
        }
    }

    @Override
    protected void onStop()
    {
        // Hide the soft keyboard
        hideSoftKeyboard(this);

        // The base onPause has just stored the fields. Clearing them here keeps this reply's
        // recipient and text from being restored by the next onResume.
        if (isReply)
        {
            // Clear the reply data
            abstractActivity.clearPhone();

            abstractActivity.clearText();
        }

        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Put the base menu items in
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.send_message, menu);

        // Grab the button so we can change its visibility from code
        buyItem = menu.findItem(R.id.buy_credits);

        // Refresh the "buy now" button based on current status
        updateStatus();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        switch (item.getItemId())
        {
            case R.id.logout:
            {
                handled = true;

                abstractActivity.clearPhone();
                abstractActivity.clearText();

                logout();
                break;
            }

            default:
            {
                handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }

    @Override
    protected void initProgressSupport()
    {
        // Progress support
        formView = findViewById(R.id.sendmsg_form);
        statusView = findViewById(R.id.sendmsg_status);
        statusMessageView = (TextView) findViewById(R.id.sendmsg_status_message);
    }

    @Override
    public void onEventMainThread(ServerResponseEvent event)
    {
        // Any operation other than "sd" goes straight to the base handlers.
        if (!"sd".equals(event.getOperation()))
        {
            super.onEventMainThread(event);
        }
        else // response to a send message
        {
            // Cancelled "sd" responses never reach the base handler; only the progress view is
            // hidden.
            if (event.isCancelled())
            {
                // The request was cancelled, so just hide the progress
                showProgress(false);
            }
            else // not cancelled
            {
                // The base handler clears stored data and fields on an "ok" status before this
                // method decides whether to finish.
                super.onEventMainThread(event);

                Bundle result = event.getResponse();
                boolean success = true;

                // Make sure to hide the progress bar
                showProgress(false);

                // Only "err" counts as failure here. Any other "st" value is treated as sent and
                // finishes the activity.
                if ("err".equals(result.getString("st")))
                {
                    success = false;
                    msg.showErrorAlert(this, result.getInt("ec"), null);
                }
                else // ok
                {
                    // Update credits display in case it decreased
                    updateStatus();

                    msg.showMsgToast(R.string.msg_sent_success);
                }

                if (success)
                {
                    // Reached only on success, so after an error the form stays open with the
                    // entered data.
                    finish();
                }
            }
        }
    }

    public void onEventMainThread(ServerRequestEvent event)
    {
        if ("sd".equals(event.getOperation()))
        {
            // Hide the soft keyboard while sending
            hideSoftKeyboard(this);

            // The progress text is set before the progress view is shown so the first frame
            // already reads correctly.
            statusMessageView.setText(R.string.sendmsg_progress_sending);
            showProgress(true);
        }
    }
}
