/*
 * Collects a recipient phone and message text, checks them, and sends them to the server on a
 * background task, keeping the draft phone and text in preferences until a send succeeds.
 * handleSelectedContact turns a picked contact into a mobile number, name and thumbnail, and
 * SendMessageTask later copies those fields into the Conversation it builds. Only one send runs at
 * a time: sendMessageTask is non-null while one is pending and is cleared in onPostExecute or
 * onCancelled. Every result goes to the base class's onServerResult, which posts the response
 * event.
 */
package com.elritor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import com.elritor.C;
import com.elritor.DataManager;
import com.elritor.R;
import com.elritor.Util;
import com.elritor.connect.NetworkAdapter;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;
import com.elritor.event.ServerRequestEvent;

import java.util.Date;

import javax.inject.Inject;

public class AbstractSendMessageActivity extends DefaultAbstractActivity {
	/**
	 * Preference keys for the draft phone and text; sendMessage writes both before sending, and
	 * only a send with status "ok" removes both.
	 */
	private static final String PHONE_VALUE_PREF_KEY = "sendmsg.phone";
	private static final String TEXT_VALUE_PREF_KEY = "sendmsg.text";
	@Inject NetworkAdapter adapter;
	@Inject Context appContext;
	@Inject DataManager dataManager;
	private String recipientName;
	private String contactUri;
	private String thumbnailUri;
	/**
	 * Both start at -1 and are set only when validate finds a failure; a later successful check
	 * does not reset them, so they keep the last failure.
	 */
	private int failedFieldId = -1;
	private int errorId = -1;
	/**
	 * Non-null exactly while a send is in flight; sendMessage starts nothing new until this is
	 * cleared.
	 */
	private SendMessageTask sendMessageTask = null;

	public String getPhone() {
		return prefs.getStringPreference(PHONE_VALUE_PREF_KEY);
	}

	public void setPhone(String ph) {
		prefs.setPreference(PHONE_VALUE_PREF_KEY, ph);
	}

	public void clearPhone() {
		prefs.removePreference(PHONE_VALUE_PREF_KEY);
	}

	public String getText() {
		return prefs.getStringPreference(TEXT_VALUE_PREF_KEY);
	}

	public void setText(String txt) {
		prefs.setPreference(TEXT_VALUE_PREF_KEY, txt);
	}

	public void clearText() {
		prefs.removePreference(TEXT_VALUE_PREF_KEY);
	}

	public int getMaxMessageLength() {
		return prefs.getIntPreference("pref_max_msg_length");
	}
	
	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String name) {
		this.recipientName = name;
	}

	public int getFailedFieldId() {
		return failedFieldId;
	}

	public int getErrorId() {
		return errorId;
	}

	public boolean hasConversations() {
		return dataManager.hasConversations();
	}
	
	@Override
	public void stop() {
		// Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute,
		// which clears the task and posts a cancel response.
		if (sendMessageTask != null) {
			sendMessageTask.cancel(true);
		}
		super.stop();
	}
	
	public void setHelpContext(int contextId) {
		prefs.setPreference("pref_help_context", contextId);
	}

	/**
	 * The contact id is the last path segment of the picked URI; the query keeps only that
	 * contact's phone rows of mobile type, and the first row gives number, display name and
	 * thumbnail URI.
	 */
	public String handleSelectedContact(Intent data) {
		Cursor c = null;
		String phone = null;
		String name = null;
		String thumbUri = null;
		try {
			Uri result = data.getData();
			Log.v("common", "URI to selected contact [" + result.toString() + "]");
			String id = result.getLastPathSegment();
			c = appContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {
					Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI, Phone.TYPE }, Phone.CONTACT_ID + "=? AND "
					+ Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "' AND " + Phone.TYPE + "=" + Phone.TYPE_MOBILE,
					new String[] { String.valueOf(id) }, null);
			// With no mobile number the cursor is empty, so contactUri keeps its earlier value and
			// the method returns null.
			if (c.moveToFirst()) {
				contactUri = id;
				phone = c.getString(0);
				name = c.getString(1);
				thumbUri = c.getString(2);
				Log.v("common", "Got phone [" + phone + "], name [" + name + "], thumbnail URI [" + thumbUri + "]");
			}
		} catch (Exception e) {
			// Any failure, such as a null intent or URI, is logged and swallowed, and the method
			// returns null.
			Log.e("common", "Exception ", e);
		} finally {
			if (c != null) {
				c.close();
			}
			// Runs even after an exception: the stored draft phone is dropped and the name and
			// thumbnail are overwritten with what was found, or with null if nothing was found.
			prefs.removePreference(PHONE_VALUE_PREF_KEY);
			recipientName = name;
			thumbnailUri = thumbUri;
		}
		return phone;
	}

	/**
	 * Returns false only when validation fails, after which getFailedFieldId and getErrorId name
	 * the field and the message; a call made while a send is pending returns true but sends
	 * nothing.
	 */
	public boolean sendMessage(String ph, String txt) {
		boolean sent = true;
		if (sendMessageTask == null) {
			if (!validate(ph, txt)) {
				sent = false;
			} else {
				// Drafts are saved before sending so they remain if the send fails or is
				// cancelled.
				prefs.setPreference(PHONE_VALUE_PREF_KEY, ph);
				prefs.setPreference(TEXT_VALUE_PREF_KEY, txt);
				Bundle request = initRequestBundle(false);
				request.putString("ds", Util.cleanPhoneNumber(ph));
				if (!TextUtils.isEmpty(recipientName)) {
					request.putString("rn", recipientName);
				}
				request.putString("t", txt);
				request.putString("ch", "sms");
				String senderId = prefs.getStringPreference("pref_sender_id");
				if (!TextUtils.isEmpty(senderId)) {
					request.putString("si", senderId);
				}
				sendMessageTask = new SendMessageTask();
				sendMessageTask.execute(request);
				// The matching response event is posted later by onServerResult or onServerCancel.
				eventBus.post(new ServerRequestEvent("sd"));
			}
		}
		return sent;
	}

	/**
	 * Checks run in order (phone empty, phone length, text empty), and the first failure wins, so
	 * a bad phone hides an empty text.
	 */
	boolean validate(String phone, String text) {
		boolean valid = false;
		if (TextUtils.isEmpty(phone)) {
			failedFieldId = R.id.phone_number;
			errorId = R.string.error_field_required;
		} else if (!validatePhoneNumber(phone)) {
			failedFieldId = R.id.phone_number;
			errorId = R.string.error_incorrect_phone;
		} else if (TextUtils.isEmpty(text)) {
			failedFieldId = R.id.text;
			errorId = R.string.error_field_required;
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The cleaned number must have 7 to 15 characters inclusive; a cleaned result of 7 characters
	 * passes, and one of 6 or 16 fails.
	 */
	public boolean validatePhoneNumber(String phone) {
		String num = Util.cleanPhoneNumber(phone);
		return (num.length() >= 7 && num.length() <= 15);
	}

	/**
	 * Builds the Message and Conversation in the background from the request and the outer contact
	 * fields, reading those fields when the task runs, then sends the request through adapter.
	 */
	public class SendMessageTask extends AsyncTask<Bundle, Void, Bundle> {
		private Message message;
		private Conversation conversation;

		@Override
		protected Bundle doInBackground(Bundle... args) {
			Bundle request = args[0];
			message = new Message();
			message.setDestination(request.getString("ds"));
			message.setText(request.getString("t"));
			conversation = new Conversation();
			conversation.setChannel(C.dao.channel.SMS);
			conversation.setContactPhoneString(request.getString("ds"));
			conversation.setThumbnailUri(thumbnailUri);
			conversation.setContactUri(contactUri);
			conversation.setContactName(recipientName);
			return adapter.sendMessage(request);
		}

		@Override
		protected void onPostExecute(Bundle result) {
			String status = result.getString("st");
			// On "ok" the server's contact id, inbox and message id are stored, the message is
			// dated now and marked sent, from me and unread, and it is saved; then the drafts and
			// recipient are cleared.
			if ("ok".equals(status)) {
				conversation.setContactId(result.getString("ci"));
				conversation.setInbox(result.getString("ibx"));
				message.setMessageId(result.getString("mtid"));
				message.setSendDate(new Date());
				message.setStatus(C.dao.msgstatus.SENT);
				message.setIsMe(true);
				message.setIsRead(false);
				dataManager.addMessage(conversation, message);
				clearPhone();
				clearText();
				recipientName = null;
				prefs.updateStatus(result);
			}
			// Cleared in both outcomes before onServerResult, so a listener reacting to the
			// response can start a new send.
			sendMessageTask = null;
			onServerResult(result);
		}

		@Override
		protected void onCancelled() {
			sendMessageTask = null;
			onServerCancel();
		}
	}
}
