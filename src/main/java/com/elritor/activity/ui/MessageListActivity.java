/*
 * Shows the messages of one conversation through a MessageListAdapter that arrives via setAdapter.
 * The options menu switches a delete mode on and off: delete_bucket shows row checkboxes and the
 * select-all row, cancel hides them, and delete_txt asks for confirmation through
 * ConfirmDeleteDialogFragment, whose positive callback performs the deletion. Data-changed events
 * and completed send responses reload the adapter. onResume also reloads it, clears the message
 * notification and finishes once the conversation no longer exists. Tapping a message opens
 * ViewMessageActivity with that message's fields as extras.
 */
package com.elritor.activity.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elritor.C;
import com.elritor.Msg;
import com.elritor.Prefs;
import com.elritor.R;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;
import com.elritor.event.DataChangedEvent;
import com.elritor.event.ServerMessageEvent;
import com.elritor.event.ServerResponseEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Implements the confirm-delete listener so the dialog can report the user's choice back here.
 */
public class MessageListActivity extends BaseActivity implements ConfirmDeleteDialogFragment.ConfirmDeleteDialogListener {
    /**
     * These fields are set by MessageListActivity$$InjectAdapter.injectMembers.
     */
    @Inject
    EventBus eventBus;
    @Inject
    protected Prefs prefs;
    @Inject
    Msg msg;

    /**
     * Set only through setAdapter; onResume and setMyTitle check it for null.
     */
    private MessageListAdapter adapter;

    private MenuItem deleteBucketItem;
    private MenuItem deleteItem;
    private MenuItem cancelItem;
    private MenuItem replyItem;
    private MenuItem myAccountItem;
    /**
     * True when the starting intent carries a "notif" extra; Up navigation uses it to decide
     * whether MainActivity must be started.
     */
    private boolean fromNotif = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fixed portrait orientation means rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras. Only the presence of "notif" matters, not its
        // value.
        if (extras.containsKey("notif")) {
            fromNotif = true;
        }

        setContentView(R.layout.activity_messages);
        // Records MESSAGE_LIST as the current help context in preferences.
        prefs.setPreference("pref_help_context", C.help.MESSAGE_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass menu is built first and this activity's items are added to it. The delete
        // action starts disabled, and setDeleteMode(false) shows only the normal-mode items.
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.message_list, menu);

        deleteBucketItem = menu.findItem(R.id.delete_bucket);
        deleteItem = menu.findItem(R.id.delete_txt);
        cancelItem = menu.findItem(R.id.cancel);
        replyItem = menu.findItem(R.id.reply);
        myAccountItem = menu.findItem(R.id.my_account);

        if (myAccountItem != null) {
            // Only shown for users that have inboxes
            myAccountItem.setVisible(prefs.getBooleanPreference("pref_has_inboxes"));
        }

        if (deleteItem != null) {
            deleteItem.setEnabled(false);
        }
        setDeleteMode(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // MainActivity sets pref_is_app_running on create and removes it on destroy. A
                // false reading here means it is not running, so it is started before this screen
                // finishes.
                if (fromNotif == true && prefs.getBooleanPreference("pref_is_app_running") == false) {
                    //We only get here if we start the messageview by coming from notif and then exists as if
                    //we were the main activity, so really only the first time.
                    Intent newIntent = new Intent(this, MainActivity.class);
                    startActivity(newIntent);

                }
                finish();
                handled = true;
                break;
            case R.id.buy_credits:
                Intent buyIntent = new Intent(this, BuyCreditsActivity.class);
                startActivity(buyIntent);

                handled = true;
                break;
            case R.id.rent_inbox:
                Intent rentIntent = new Intent(this, RentInboxActivity.class);
                startActivity(rentIntent);

                handled = true;
                break;
            case R.id.faq_menu:
                Intent faqIntent = new Intent(this, FAQActivity.class);
                startActivity(faqIntent);

                handled = true;
                break;
            // Reply opens SendMessageActivity prefilled with the contact's phone; the name is
            // added only when one is stored.
            case R.id.reply: {

                Conversation conversation = adapter.getConversation();
                Intent intent = new Intent(this, SendMessageActivity.class);
                intent.putExtra("phone", conversation.getContactPhoneString());
                if (!TextUtils.isEmpty(conversation.getContactName())) {
                    intent.putExtra("name", conversation.getContactName());
                }
                startActivity(intent);

                handled = true;
                break;
            }
            // Leaves delete mode: it hides the select-all row and the row checkboxes, clears every
            // check and restores the reply and delete-bucket items.
            case R.id.cancel:
                findViewById(R.id.select_all_row).setVisibility(View.GONE);
                adapter.setShowDelete(false);
                adapter.setCheckAll(false);
                setDeleteMode(false);
                adapter.notifyDataSetChanged();
                handled = true;
                break;
            case R.id.delete_txt:
                showConfirmDeleteDialog();
                break;
            // Enters delete mode with nothing checked. The delete action stays disabled until
            // enableDelete(true) is called, for example when select-all is checked.
            case R.id.delete_bucket:
                adapter.setShowDelete(true);
                adapter.setCheckAll(false);
                setDeleteMode(true);
                if (deleteItem != null) {
                    deleteItem.setEnabled(false);
                }

                findViewById(R.id.select_all_row).setVisibility(View.VISIBLE);
                CheckBox all = (CheckBox) findViewById(R.id.select_all_checkmark);
                all.setChecked(false);
                adapter.notifyDataSetChanged();
                handled = true;
                break;
            case R.id.settings:
                Intent settingsIntent = new Intent(this, PrivateSettingsActivity.class);
                startActivity(settingsIntent);
                handled = true;
                break;
            case R.id.my_account:
                Intent intent = new Intent(this, AccountStatusActivity.class);
                startActivity(intent);
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        // Clear any notification when you read messages.
        clearNotification();

        super.onResume();

        // Reload so the list shows what changed while another screen was in front.
        if (adapter != null) {
            adapter.load();
            adapter.notifyDataSetChanged();
        }

        // The reload above is what exposes a deletion made on another screen, so this check has to
        // come after it.
        if (adapter != null && adapter.getConversation() == null) {
            // Conversation is deleted.
            finish();
        }

        setMyTitle();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus and stops the adapter before the superclass teardown.
        eventBus.unregister(this);
        adapter.onStop();
        super.onDestroy();
    }

    /**
     * The conversation is known only through the adapter, so the title is set as soon as the
     * adapter arrives.
     */
    public void setAdapter(MessageListAdapter messageAdapter) {
        adapter = messageAdapter;
        setMyTitle();
    }

    /**
     * Events for other conversations are ignored.
     */
    public void onEventMainThread(final DataChangedEvent event) {
        if (event.getConversationId() == adapter.getConversationId()) {
            adapter.load();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventMainThread(final ServerMessageEvent event) {
        msg.showMsgAlert(this, event.getText(), event.isShowContactUs(), event.getTitle(), -1);
    }

    /**
     * A completed, uncancelled send may have added a message to this conversation, so the list is
     * reloaded.
     */
    public void onEventMainThread(final ServerResponseEvent event) {
        String operation = event.getOperation();
        if ("sd".equals(operation) && !event.isCancelled()) {
            adapter.load();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels only the notification with id C.NOTIFICATION_ID; other notifications stay.
     */
    public void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(C.NOTIFICATION_ID);
    }

    /**
     * In normal mode delete-bucket and reply are shown; in delete mode delete and cancel are
     * shown. The null checks cover calls made before the menu exists.
     */
    public void setDeleteMode(boolean bDelete) {
        if (deleteBucketItem != null) {
            deleteBucketItem.setVisible(!bDelete);
        }
        if (replyItem != null) {
            replyItem.setVisible(!bDelete);
        }
        if (deleteItem != null) {
            deleteItem.setVisible(bDelete);
        }
        if (cancelItem != null) {
            cancelItem.setVisible(bDelete);
        }

    }

    /**
     * The checkbox state both enables or disables the delete action and checks or unchecks every
     * row.
     */
    public void onSelectAllClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        enableDelete(checked);

        adapter.setCheckAll(checked);
        
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only while the delete item is visible, i.e. in delete mode, and only when the enabled
     * state actually changes.
     */
    public void enableDelete(boolean enable) {
        if (deleteItem != null && deleteItem.isVisible() == true) {
            if (deleteItem.isEnabled() != enable) {
                deleteItem.setEnabled(enable);
            }
        }
    }

    /**
     * With no conversation, the app name is shown. With a contact name, the bold name becomes the
     * title and the phone the subtitle. Without a name, the phone in bold becomes the title and no
     * subtitle is set. A missing phone is shown as "-". Example: an empty name and an empty phone
     * give a bold "-" title.
     */
    private void setMyTitle() {
        if (adapter != null) {
            Conversation conversation = adapter.getConversation();
            if (conversation == null) {
                setTitle(getString(R.string.app_name));
            } else {
                SpannableString title = null;
                SpannableString subTitle = null;
                if (!TextUtils.isEmpty(conversation.getContactPhoneString())) {
                    subTitle = new SpannableString(conversation.getContactPhoneString());
                } else {
                    subTitle = new SpannableString("-");
                }

                if (!TextUtils.isEmpty(conversation.getContactName())) {
                    title = new SpannableString(conversation.getContactName());
                    title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    subTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, subTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                if (!TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                    getSupportActionBar().setSubtitle(subTitle);

                } else {
                    getSupportActionBar().setTitle(subTitle);
                }
            }
        }
    }

    /**
     * Any earlier dialog under the same tag is removed in a transaction added to the back stack. A
     * new dialog is then shown under that tag, so an old instance is not left attached.
     */
    private void showConfirmDeleteDialog() {

        // Remove any confirm dialog that is still around
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("confirmDeleteDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Commit the transaction
        ft.commit();

        // Create and show the dialog.
        ConfirmDeleteDialogFragment confirmDeleteDialog = new ConfirmDeleteDialogFragment();
        confirmDeleteDialog.setMessage(getString(R.string.confirm_delete_messages_text));
        confirmDeleteDialog.show(getFragmentManager(), "confirmDeleteDialog");

    }

    @Override
    public void onConfirmDeleteNegativeClick(DialogFragment dialog) {

        dialog.dismiss();
    }

    /**
     * Delete mode is left before deleting. After adapter.delete, isConversationDeleted decides
     * between finishing the activity and redrawing the list.
     */
    @Override
    public void onConfirmDeletePositiveClick(DialogFragment dialog) {
        dialog.dismiss();

        adapter.setShowDelete(false);
        setDeleteMode(false);
        findViewById(R.id.select_all_row).setVisibility(View.GONE);

        adapter.delete();

        if (adapter.isConversationDeleted()) {
            // Conversation is deleted, so we have to exit.
            finish();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * getChildCount counts the rows currently laid out, so a single child marks the message as the
     * only one shown. The date extra is the send time formatted by msg.formatTimeStampString.
     */
    public void handleListItemClick(ListView l, View v, int position, long id) {
        // Tell the message view whether this is the only message in the list
        boolean isLastMessage = false;
        if (l.getChildCount() == 1) {
            isLastMessage = true;
        }

        Message message = adapter.getMessage(position);
        Intent intent = new Intent(this, ViewMessageActivity.class);
        intent.putExtra("text", message.getText());
        intent.putExtra("isMe", message.getIsMe());
        intent.putExtra("date", msg.formatTimeStampString(this, message.getSendDate().getTime(), true));
        intent.putExtra("status", message.getStatus());
        intent.putExtra("reason", message.getErrorCode());

        Conversation conversation = adapter.getConversation();
        intent.putExtra("contactName", conversation.getContactName());
        intent.putExtra("contactNumber", conversation.getContactPhoneString());
        intent.putExtra("convId", conversation.getId());
        intent.putExtra("inbox", message.getInbox());
        intent.putExtra("isLast", isLastMessage);
        intent.putExtra("msgId", message.getId());

        startActivity(intent);
    }
}
