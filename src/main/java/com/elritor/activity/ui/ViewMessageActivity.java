/*
 * Shows one message passed in through intent extras: its text and date, plus either the delivery
 * status and failure reason for sent messages or the inbox number for received ones. The menu
 * offers reply, which opens SendMessageActivity with the contact number and name, and delete,
 * which asks for confirmation through ConfirmDeleteDialogFragment. On confirmation the message is
 * removed through DataManager. When needed, the conversation's last-message summary moves back to
 * the previous message. A DataChangedEvent is then posted on the EventBus before the screen
 * closes.
 */
package com.elritor.activity.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elritor.C;
import com.elritor.DataManager;
import com.elritor.Msg;
import com.elritor.R;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;
import com.elritor.event.DataChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ViewMessageActivity extends BaseActivity implements ConfirmDeleteDialogFragment.ConfirmDeleteDialogListener {

    @Inject
    DataManager dataManager;
    @Inject
    EventBus eventBus;
    @Inject
    Msg msg;

    /**
     * Copied from the launch extras in onCreate and reused later: name and number by reply, convId
     * and msgId by deletion, and isLast by the options menu.
     */
    private String contactName;
    private String contactNumber;
    private long convId;
    private long msgId;
    private boolean isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_message);

        // Records the view-message screen under the pref_help_context preference while this
        // activity is showing.
        prefs.setPreference("pref_help_context", C.help.VIEW_MESSAGE);

        // The launching intent must carry extras; every value shown here is read from them, and
        // getString returns null for any missing key.
        final Bundle extras = getIntent().getExtras();
        contactName = extras.getString("contactName");
        contactNumber = extras.getString("contactNumber");
        setMyTitle(extras.getString("contactNumber"), extras.getString("contactName"));
        String text = extras.getString("text");

        TextView txtView = (TextView) findViewById(R.id.view_message_text);
        txtView.setText(text);

        TextView statusView = (TextView) findViewById(R.id.view_message_status);
        TextView reasonView = (TextView) findViewById(R.id.view_message_reason);
        View reasonRowView = findViewById(R.id.view_message_reason_line);
        View statusRowView = findViewById(R.id.view_msg_status_line);
        View inboxRowView = findViewById(R.id.view_msg_inbox_line);

        // Bundle.getLong and getBoolean yield 0 and false when a key is absent, so a missing msgId
        // or convId reaches deletion as 0.
        msgId = extras.getLong("msgId");
        convId = extras.getLong("convId");
        isLast = extras.getBoolean("isLast");
        boolean isMe = extras.getBoolean("isMe");
        // Messages from the user show the status row and hide the inbox row; received messages do
        // the reverse and never show a reason.
        if (isMe) {
            statusRowView.setVisibility(View.VISIBLE);
            inboxRowView.setVisibility(View.GONE);
            int status = extras.getInt("status");
            statusView.setText(getStatusString(status));
            // A reason line appears only for a FAILED status that came with a reason code; without
            // the code the line stays hidden rather than showing the general error text.
            if (status == C.dao.msgstatus.FAILED && extras.containsKey("reason")) {
                reasonRowView.setVisibility(View.VISIBLE);
                reasonView.setText(getErrorReason(extras.getInt("reason")));
            } else {
                reasonRowView.setVisibility(View.GONE);
            }


        } else {
            statusRowView.setVisibility(View.GONE);
            reasonRowView.setVisibility(View.GONE);
            if (extras.containsKey("inbox") && !TextUtils.isEmpty(extras.getString("inbox"))) {
                inboxRowView.setVisibility(View.VISIBLE);
                TextView inboxView = (TextView) findViewById(R.id.view_message_inbox_number);
                inboxView.setText(extras.getString("inbox"));
            } else {
                inboxRowView.setVisibility(View.GONE);
            }
        }

        final String dateStr = extras.getString("date");
        TextView dateView = (TextView) findViewById(R.id.view_message_date);
        dateView.setText(dateStr);

        TextView dateLabelView = (TextView) findViewById(R.id.view_message_date_label);
        if (isMe) {
            dateLabelView.setText(getString(R.string.view_msg_sent_on));
        } else {
            dateLabelView.setText(getString(R.string.view_msg_received_on));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.view_message, menu);
        // When the caller marks the message as isLast, the delete item is hidden, so the message
        // can't be removed from this screen.
        if (isLast) {
            menu.findItem(R.id.delete_bucket).setVisible(false);
        }
        return true;
    }

    @Override
    protected void initProgressSupport() {
        formView = findViewById(R.id.view_message_scroll_view);
        statusView = findViewById(R.id.view_message_status_layout);
        statusMessageView = (TextView) findViewById(R.id.view_message_status_message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.reply:
                Intent intent = new Intent(this, SendMessageActivity.class);
                intent.putExtra("phone", contactNumber);
                if (!TextUtils.isEmpty(contactName)) {
                    intent.putExtra("name", contactName);
                }
                startActivity(intent);
                break;
            case R.id.delete_bucket:
                // Delete returns false and only opens the confirmation dialog; the actual removal
                // happens in onConfirmDeletePositiveClick.
                result = false;
                showConfirmDeleteDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void showConfirmDeleteDialog() {
        // Any dialog still registered under the confirmDeleteDialog tag is removed in a back-stack
        // transaction first, so a repeated tap replaces it instead of stacking a second copy.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("confirmDeleteDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();

        ConfirmDeleteDialogFragment confirmDialog = new ConfirmDeleteDialogFragment();
        confirmDialog.setMessage(getString(R.string.confirm_delete_message_text));
        confirmDialog.show(getFragmentManager(), "confirmDeleteDialog");
    }

    @Override
    public void onConfirmDeleteNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirmDeletePositiveClick(DialogFragment dialog) {
        dialog.dismiss();

        // The final two messages are fetched before deleting, because afterwards the deleted one
        // could no longer be compared with msgId. For 5 messages the call passes 3 and 2. With
        // fewer than two messages, the size check below fails and the summary is left alone.
        int totalCount = dataManager.getMessageCount(convId);
        List<Message> lastMessages = dataManager.getMessages(convId, totalCount - 2, 2);
        List<Long> ids = new ArrayList<Long>(1);
        ids.add(msgId);
        dataManager.deleteMessages(ids);

        // If the latest message was deleted, the previous one becomes the conversation's last message.
        if (lastMessages.size() == 2 && lastMessages.get(1).getId() == msgId) {
            Message earlier = lastMessages.get(0);
            Conversation conversation = dataManager.findConversation(convId);
            conversation.setLastText(earlier.getText());
            conversation.setLastSendDate(earlier.getSendDate());
            conversation.setLastStatus(earlier.getStatus());
            dataManager.updateConversation(conversation);
        }

        // The event carries convId, telling subscribers which conversation changed.
        DataChangedEvent event = new DataChangedEvent();
        event.setConversationId(convId);
        eventBus.post(event);

        finish();
    }

    /**
     * Any status other than DELIVERED or FAILED, including unknown codes, is shown as sent.
     */
    private String getStatusString(int status) {
        String statStr;
        if (status == C.dao.msgstatus.DELIVERED) {
            statStr = this.getString(R.string.view_msg_status_delivered);
        } else if (status == C.dao.msgstatus.FAILED) {
            statStr = this.getString(R.string.view_msg_status_failed);
        } else {
            statStr = this.getString(R.string.view_msg_status_sent);
        }
        return statStr;
    }

    /**
     * Msg maps the code to text, and a null or empty result falls back to the general error
     * string.
     */
    private String getErrorReason(int errorCode) {
        String reason = msg.getStatusUpdateErrorMessage(errorCode);
        if (TextUtils.isEmpty(reason)) {
            reason = this.getString(R.string.view_msg_general_error);
        }
        return reason;
    }

    /**
     * Bolds the contact name when there is one and uses it as the title, with the number as the
     * subtitle; otherwise the bolded number is the only title. For name N and number 555, the
     * title is a bold N and the subtitle is 555.
     */
    private void setMyTitle(String phoneString, String contactName) {
        SpannableString name = null, phone = null;
        if (!TextUtils.isEmpty(phoneString)) {
            phone = new SpannableString(phoneString);
        }
        if (!TextUtils.isEmpty(contactName)) {
            name = new SpannableString(contactName);
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            phone.setSpan(new StyleSpan(Typeface.BOLD), 0, phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (!TextUtils.isEmpty(name)) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setSubtitle(phone);
        } else {
            getSupportActionBar().setTitle(phone);
        }
    }
}
