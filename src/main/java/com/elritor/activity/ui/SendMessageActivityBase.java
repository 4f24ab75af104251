/*
 * Runs a message compose form. A subclass calls initSendMessageView after onCreate to set the
 * layout, bind the views, wire the send and contact-picker buttons and set sendMessageMode; that
 * flag gates the onResume and onPause handoff of phone and text to the injected
 * AbstractSendMessageActivity. Each edit runs checkUnicode, which picks maxMsgLength for text with
 * codes 10 to 127 or 70 otherwise, truncates and updates the counter. Validation, sending and
 * contact lookup are delegated to abstractActivity, and an "ok" response to "sd" clears both the
 * stored and the visible fields. updateStatus ties the buy-credits menu item to the stored credit
 * and notification-level preferences.
 */
package com.elritor.activity.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elritor.C;
import com.elritor.R;
import com.elritor.activity.AbstractSendMessageActivity;
import com.elritor.event.ServerResponseEvent;

import java.math.BigDecimal;

import javax.inject.Inject;

public class SendMessageActivityBase extends BaseActivity
{
    /**
     * Assigned by SendMessageActivityBase$$InjectAdapter.injectMembers; it is package-private so
     * the adapter can write it. It is the store that phone and text pass through across onPause
     * and onResume.
     */
    @Inject
    AbstractSendMessageActivity abstractActivity;

    // Contact picker return code
    private static final int CONTACT_PICKER_RESULT  = 1001;

    /**
     * Request code for the READ_CONTACTS runtime request; onRequestPermissionsResult matches it to
     * reopen the picker after a grant.
     */
    private static final int CONTACTS_PERM_REQUEST = 1;


    // Control resources
    private EditText phoneView;
    /**
     * These views stay null until initSendMessageView runs; onPause, checkUnicode and sendMessage
     * read them without null checks, so they need that call to have happened.
     */
    private EditText textView;
    private TextView limitView;
    private TextView unicodeView;
    private TextView counterView;

    // Message character limits
    private int maxMsgLength = 140;

    // Keep track of status of the action menu buy button
    protected MenuItem buyItem;

    // Whether we are in message send mode or not
    private boolean sendMessageMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // No layout is set here; the views exist only after a subclass calls initSendMessageView.
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs to run after onCreate and before onResume for the form to work. It sets the layout,
     * binds the five views, hooks up the buttons and primes the counters through initCounter. Only
     * then does it set sendMessageMode, which lets onResume and onPause start syncing with
     * abstractActivity.
     */
    protected void initSendMessageView()
    {
        setContentView(R.layout.activity_send_message);

        phoneView = (EditText) findViewById(R.id.phone_number);
        textView = (EditText) findViewById(R.id.text);
        limitView = (TextView) findViewById(R.id.msg_limit);
        unicodeView = (TextView) findViewById(R.id.msg_unicode);
        counterView = (TextView) findViewById(R.id.msg_counter);

        // Set up the send button
        findViewById(R.id.send_message_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendMessage();
            }
        });

        // Set up the contact picker
        findViewById(R.id.phone_picker).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                launchContactPicker();
            }
        });

        // Init counter display
        initCounter();

        // Set message mode
        sendMessageMode = true;
    }
  
    @Override
    protected void onResume()
    {
        super.onResume();

        // Skipped for subclasses that never called initSendMessageView, whose views would still be
        // null.
        if (sendMessageMode)
        {
            // Update characters limit
            int maxLen = abstractActivity.getMaxMessageLength();
            // A result equal to C.WRONG_INT is ignored, so maxMsgLength keeps its previous value,
            // 140 unless it was set earlier.
            if (maxLen != C.WRONG_INT)
            {
                maxMsgLength = maxLen;
            }

            // Restore any abstract activity-stored data
            String ph = abstractActivity.getPhone();
            String txt = abstractActivity.getText();

            // Empty stored values leave the fields as they are rather than blanking them.
            if (!TextUtils.isEmpty(ph) && (phoneView != null))
            {
                phoneView.setText(ph);
            }
            if (!TextUtils.isEmpty(txt) && (textView != null))
            {
                textView.setText(txt);
            }

            // Check whether we need to display the unicode message max length explanation
            checkUnicode();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Empty fields clear the stored value instead of storing an empty string, so the next
        // onResume leaves that field untouched.
        if (sendMessageMode)
        {
            // Store phone number and text to be sent in the abstract activity
            String txt = textView.getText().toString();
            String ph = phoneView.getText().toString();
            if (TextUtils.isEmpty(ph))
            {
                abstractActivity.clearPhone();
            }
            else
            {
                abstractActivity.setPhone(ph);
            }
            if (TextUtils.isEmpty(txt))
            {
                abstractActivity.clearText();
            }
            else
            {
                abstractActivity.setText(txt);

            }
        }
    }

    private void initCounter()
    {
        // Guarded on limitView: a layout without the counter views gets no text watcher and no
        // scroll-on-click handler.
        if (limitView != null)
        {
            limitView.setText(getString(R.string.limit_chars).replace("%s", Integer.toString(maxMsgLength)));

            unicodeView.setText("");
            counterView.setText(getString(R.string.remaining_chars).replace("%s", Integer.toString(maxMsgLength)));

            textView.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every edit re-runs the limit check, including setText calls from onResume
                    // and from checkUnicode itself.
                    checkUnicode();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    // Do nothing here
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Do nothing here
                }
            }); 

            // Auto-scroll the send message form to the bottom when the message text area is clicked
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The form is looked up on each click; if the layout has no sendmsg_form,
                    // nothing scrolls.
                    final ScrollView scrollview = ((ScrollView) findViewById(R.id.sendmsg_form));
                    if (scrollview != null)
                    {
                        // The scroll is posted to run 100 ms later on the UI thread instead of
                        // inside the click handler.
                        scrollview.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 100);

                    }
                }
            });
        }
    }

    /**
     * Recomputes the limit and the remaining count from the current text. Example: with
     * maxMsgLength 140, "hello" shows 135 left; "héllo" contains 'é' (233, above 127), so the
     * limit label reads 70 and 65 remain.
     */
    protected void checkUnicode()
    {
        String text = textView.getText().toString();

        if (!TextUtils.isEmpty(text))
        {
            // See whether we need to switch to unicode mode
            boolean isASCII = true;

            for (int i = 0; i < text.length(); i++)
            {
                int c = text.charAt(i);
                // Codes 10 to 127 count as plain. Any code below 10 or above 127 switches to the
                // 70 limit. Length counts UTF-16 units, so a character outside the BMP uses two.
                if ((c < 10) || (c > 127))
                {
                    isASCII = false;
                    break;
                }
            }

            int limit = 0;

            // Display info about remaining characters limit
            if (isASCII)
            {
                limitView.setText(getString(R.string.limit_chars).replace("%s", Integer.toString(maxMsgLength)));
                unicodeView.setText("");
                limit = maxMsgLength;
            }
            else // non-ASCII text is limited to 70 characters
            {
                limitView.setText(getString(R.string.limit_chars).replace("%s", "70"));
                unicodeView.setText(R.string.unicode_lbl);
                limit = 70;
            }

            // Example: 150 plain characters with limit 140 are cut to 140 and the counter shows 0.
            // The setText fires afterTextChanged again, and that pass finds the text within the
            // limit. If the only non-plain character sat past position 70, it is cut off, and the
            // re-run sees plain text and shows maxMsgLength again.
            if (text.length() > limit)
            {
                // Truncate the text to the limit
                text = text.substring(0, limit);
                textView.setText(text);
                // Move cursor to end of line
                textView.setSelection(text.length());
            }

            counterView.setText(getString(R.string.remaining_chars).replace("%s", Integer.toString(limit - text.length())));
        }
        else // empty text
        {
            // Empty text always shows maxMsgLength, never 70.
            limitView.setText(getString(R.string.limit_chars).replace("%s", Integer.toString(maxMsgLength)));
            unicodeView.setText("");
            counterView.setText(getString(R.string.remaining_chars).replace("%s", Integer.toString(maxMsgLength)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any non-OK result, such as a cancelled picker, is only logged; OK results for other
        // request codes are ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case CONTACT_PICKER_RESULT:
                {
                    handleSelectedContact(data);
                    break;
                }

                default:
                {
            
                }
            }
        }
        else
        {
            Log.w("common", "Warning: bad activity result [" + resultCode + "]");
        }
    }

    /**
     * If the permission is missing, checkPermissions starts the request and this returns without
     * opening the picker; onRequestPermissionsResult calls back here after a grant.
     */
    public void launchContactPicker()
    {
        if (checkPermissions())
        {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                                                    ContactsContract.Contacts.CONTENT_URI);

            try
            {
                // Any exception from starting the picker is swallowed, so the tap then does
                // nothing.
                startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
            }
            catch (Exception e)
            {
                // Do nothing here
            }
        }
    }

    /**
     * abstractActivity.sendMessage does the checking and sending. When it returns false,
     * getFailedFieldId names the view to mark and getErrorId the string resource shown on it. The
     * server reply comes later through onEventMainThread.
     */
    public void sendMessage()
    {
        // Reset errors
        textView.setError(null);
        phoneView.setError(null);

        String text = textView.getText().toString();
        String phone = phoneView.getText().toString();

        // Format message and validate contents
        boolean result = abstractActivity.sendMessage(phone, text);

        if (!result)
        {
            TextView focusView = (TextView) findViewById(abstractActivity.getFailedFieldId());
            // An id that is not in this layout yields null, and then no error is shown.
            if (focusView != null)
            {
                focusView.setError(getString(abstractActivity.getErrorId()));
                focusView.requestFocus();
            }
        }
    }

    /**
     * Clears any earlier phone error before showing the picked number; an empty result also shows
     * the no_mobile_found toast.
     */
    private void handleSelectedContact(Intent data)
    {
        // Get phone data from abstract activity
        String phone = abstractActivity.handleSelectedContact(data);

        // Display selected phone number on screen
        phoneView.setError(null);
        phoneView.setText(phone);

        if (TextUtils.isEmpty(phone))
        {
            msg.showMsgToast(R.string.no_mobile_found);
        }

    }

    @Override
    public void onEventMainThread(ServerResponseEvent event)
    {
        // Cancelled events are dropped before the operation check, so cancelled events of any
        // operation never reach the superclass.
        if (event.isCancelled())
        {
            // The request was cancelled, nothing to do
        }
        else if (!"sd".equals(event.getOperation()))
        {
            super.onEventMainThread(event);
        }
        else // response to a send message
        {
            Bundle result = event.getResponse();
            boolean success = false;

            // Only "st" equal to "ok" counts as success; any other status, null included, just
            // moves focus back to the phone field.
            if ("ok".equals(result.getString("st")))
            {
                success = true;

                // Clear stored info
                abstractActivity.clearText();
                // Both the stored copy and the visible fields are cleared, then checkUnicode
                // resets the counters for the empty text.
                abstractActivity.clearPhone();

                // Clear fields
                phoneView.setText("");
                textView.setText("");

                // Reset counters
                checkUnicode();
            }

            if (!success)
            {
                phoneView.requestFocus();
            }
        }
    }

    /**
     * A missing credits value counts as 0 and a missing level as 4, so with nothing stored the
     * item is pinned (0 <= 4). Example: credits "3.50" with level "4" pins it; "10" keeps it out
     * of the bar. A stored value that is not a decimal number makes new BigDecimal throw
     * NumberFormatException. Until the options menu sets buyItem, this changes nothing.
     */
    protected void updateStatus()
    {
        String curCredits = prefs.getStringPreference("pref_real_credits");

        if (TextUtils.isEmpty(curCredits))
        {
            curCredits = "0";
        }

        String notifLevel = prefs.getStringPreference("pref_notif_level");

        if (TextUtils.isEmpty(notifLevel))
        {
            notifLevel = "4";
        }

        // Update buy credits menu item display
        if (buyItem != null)
        {
            if (new BigDecimal(curCredits).compareTo(new BigDecimal(notifLevel)) <= 0)
            {
                // Always show the buy item in the action bar
                buyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            else // keep it out of the action bar
            {
                buyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            setCreditsTitle();
        }
    }

    /**
     * Below Android M no runtime request is made and this always returns true.
     */
    private boolean checkPermissions()
    {
        boolean result = true;

        // Runtime permissions are needed from Android M on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

            if (permCheck != PackageManager.PERMISSION_GRANTED)
            {
                // The request is answered asynchronously; returning false tells
                // launchContactPicker not to open the picker now.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERM_REQUEST);

                result = false;
            }
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // An empty grantResults array means the request was cancelled. Only a first entry of
            // PERMISSION_GRANTED reopens the picker, which then passes checkPermissions; other
            // request codes are ignored.
            case CONTACTS_PERM_REQUEST:
            {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    launchContactPicker();
                }
                break;
            }
        }
    }

}
