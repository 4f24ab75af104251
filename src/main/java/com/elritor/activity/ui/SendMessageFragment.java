/*
 * A deprecated fragment version of the same message form. onCreateView inflates the fragment
 * layout, wires the send and picker buttons and primes the counters. onResume and onPause always
 * restore and save phone and text through the injected AbstractSendMessageActivity, with no mode
 * flag. checkUnicode applies maxMsgLength to text with codes 10 to 127 and 70 otherwise, and the
 * response handler reacts only to non-cancelled "sd" events.
 */
package com.elritor.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elritor.C;
import com.elritor.R;
import com.elritor.activity.AbstractSendMessageActivity;
import com.elritor.event.ServerResponseEvent;

import javax.inject.Inject;

@Deprecated
public class SendMessageFragment extends EventEnabledFragment
{
    /**
     * Assigned by SendMessageFragment$$InjectAdapter.injectMembers; it is package-private so the
     * adapter can write it. It is the store that phone and text pass through across onPause and
     * onResume.
     */
    @Inject
    AbstractSendMessageActivity abstractActivity;

    // Contact picker return code
    private static final int CONTACT_PICKER_RESULT  = 1001;

    // Control resources
    private EditText phoneView;
    /**
     * Bound in onCreateView; onPause, checkUnicode and sendMessage use them without null checks,
     * so they need the view to have been created.
     */
    private EditText textView;
    private TextView limitView;
    private TextView unicodeView;
    private TextView counterView;

    // Message character limits
    private int maxMsgLength = 140;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false; the returned view is attached by the fragment
        // machinery.
        View view = inflater.inflate(R.layout.fragment_send_message, container, false);

        phoneView = (EditText) view.findViewById(R.id.phone_number);
        textView = (EditText) view.findViewById(R.id.text);
        limitView = (TextView) view.findViewById(R.id.msg_limit);
        unicodeView = (TextView) view.findViewById(R.id.msg_unicode);
        counterView = (TextView) view.findViewById(R.id.msg_counter);

        // Set up the send button
        view.findViewById(R.id.send_message_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendMessage();
            }
        });

        // Set up the contact picker
        view.findViewById(R.id.phone_picker).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                launchContactPicker();
            }
        });

        // Init counter display
        initCounter();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Update characters limit
        int maxLen = abstractActivity.getMaxMessageLength();
        // A C.WRONG_INT result leaves maxMsgLength as it was, 140 unless it was set before.
        if (maxLen != C.WRONG_INT)
        {
            maxMsgLength = maxLen;
        }

        // Restore any abstract activity-stored data
        String ph = abstractActivity.getPhone();
        String txt = abstractActivity.getText();

        // Empty stored values leave the fields untouched instead of blanking them.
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

    @Override
    public void onPause()
    {
        super.onPause();

        // Store phone number and text to be sent in the abstract activity
        String txt = textView.getText().toString();
        String ph = phoneView.getText().toString();
        // Empty fields clear the stored value instead of storing an empty string.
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

    private void initCounter()
    {
        // Shows the initial limit and the full remaining count, then attaches the watcher and the
        // scroll handler; a layout without msg_limit gets none of these.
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
                    // Runs after every change, including the truncating setText in checkUnicode,
                    // and that second pass finds the text within the limit.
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
                    // The form is looked up in the host activity's views, not in this fragment's
                    // view; if it is absent, no scroll happens. Otherwise the scroll is posted
                    // with a 100 ms delay.
                    final ScrollView scrollview = ((ScrollView) getActivity().findViewById(R.id.sendmsg_form));
                    if (scrollview != null)
                    {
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
     * Example: with maxMsgLength 140, "hi" shows 138 left; "hé" has 'é' (233, above 127), so the
     * limit label reads 70 and 68 remain.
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
                // Codes below 10 or above 127 select the 70 limit; the length counts UTF-16 units.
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

            // Example: 75 characters with one 'é' near the start and limit 70 are cut to 70, and
            // the counter shows 0. The cursor is then placed after the last kept character.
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
            limitView.setText(getString(R.string.limit_chars).replace("%s", Integer.toString(maxMsgLength)));
            unicodeView.setText("");
            counterView.setText(getString(R.string.remaining_chars).replace("%s", Integer.toString(maxMsgLength)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Non-OK results, such as a cancelled picker, are only logged.
        if (resultCode == Activity.RESULT_OK)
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
     * Starts the system contact picker directly; the choice returns to onActivityResult under
     * CONTACT_PICKER_RESULT.
     */
    public void launchContactPicker()
    {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    /**
     * abstractActivity.sendMessage does the checking and sending. On false, the failing field is
     * looked up in this fragment's view by getFailedFieldId and marked with the getErrorId string;
     * an id not found there shows no error.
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
            TextView focusView = (TextView) getView().findViewById(abstractActivity.getFailedFieldId());
            if (focusView != null)
            {
                focusView.setError(getString(abstractActivity.getErrorId()));
                focusView.requestFocus();
            }
        }
    }

    /**
     * Clears any earlier phone error before showing the picked number; an empty number also shows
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

    /**
     * Cancelled events and other operations are ignored and not passed on. An "st" of "ok" clears
     * the stored and visible phone and text and resets the counters; any other status returns
     * focus to the phone field.
     */
    public void onEventMainThread(ServerResponseEvent event)
    {
        if ("sd".equals(event.getOperation()) && !event.isCancelled())
        {
            Bundle result = event.getResponse();
            boolean success = false;

            if ("ok".equals(result.getString("st")))
            {
                success = true;

                // Clear stored info
                abstractActivity.clearText();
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
}
