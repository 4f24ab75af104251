/*
 * Applies a delivery status update, pushed by the server, to a message the app sent earlier.
 * processMessage finds the message by its server id and waits for it if needed. It stores the new
 * status, plus an error code on failure, on the message and its conversation. It then sets a
 * DataChangedEvent with both ids and builds the notification text. It returns false, so nothing is
 * posted or shown, when the message is never found, when the status is unchanged, or when parsing
 * or storing throws.
 */
package com.elritor.gcm;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elritor.C;
import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;
import com.elritor.event.DataChangedEvent;

public class GcmMTUpdateHandler extends GcmMessageHandler {
	public GcmMTUpdateHandler(TheApp app) {
		super(app);
	}

	@Override
	public boolean processMessage(Bundle extras) {
		String msgId = extras.getString(GcmNotificationService.MSG_ID_KEY);
		Message message = dataManager.findMessage(msgId);
		int counter = 0;
		// the message may not be stored yet, retry with growing delays
		while (message == null && counter < 4) {
			counter++;
			// The delays grow by one second per try: 1, 2, 3, then 4 seconds, so up to 10 seconds
			// pass before the method gives up.
			long delay = counter * 1000;
			try {
				Thread.sleep(delay);
				message = dataManager.findMessage(msgId);
			} catch (InterruptedException e) {
				Log.e("gcm", e.getMessage());
			}
		}
		if (message == null) {
			return false;
		}
		DataChangedEvent event = new DataChangedEvent();
		event.setMessageId(message.getId());
		this.conversationId = message.getConversationId();
		event.setConversationId(conversationId);
		this.eventObj = event;
		int status = 0;
		String contactName = null;
		try {
			status = Integer.parseInt(extras.getString(GcmNotificationService.STATUS_KEY));
			// An update carrying the status already stored returns false, so a repeated push
			// neither rewrites data nor notifies again.
			if (status == message.getStatus()) {
				return false;
			}
			message.setStatus(status);
			if (C.dao.msgstatus.FAILED == status) {
				message.setErrorCode(Integer.parseInt(extras.getString(GcmNotificationService.ERROR_CODE_KEY)));
			}
			dataManager.updateMessage(message);
			Conversation conversation = dataManager.findConversation(message.getConversationId());
			conversation.setLastStatus(status);
			dataManager.updateConversation(conversation);
			contactName = conversation.getContactName();
		} catch (Exception e) {
			Log.e("gcm", e.getMessage());
			return false;
		}
		String destination = message.getDestination();
		if (!TextUtils.isEmpty(contactName)) {
			destination = new StringBuilder(contactName).append("(").append(message.getDestination()).append(")")
					.toString();
		}
		String error = "";
		if (C.dao.msgstatus.FAILED == status) {
			error = msg.getStatusUpdateErrorMessage(message.getErrorCode());
		}
		StringBuilder buf = new StringBuilder();
		// The destination replaces %s in the localized template, and the localized status word
		// follows. A failed update also appends ": " and the text msg gives for its error code.
		buf.append(app.getString(R.string.msg_update_notification).replace("%s", destination));
		buf.append(' ');
		buf.append(C.dao.msgstatus.FAILED == status ? app.getString(R.string.msg_status_failed) : app
				.getString(R.string.msg_status_delivered));
		if (!TextUtils.isEmpty(error)) {
			buf.append(": ").append(error);
		}
		this.notifMessage = buf.toString();
		return true;
	}

	@Override
	public boolean shouldStartMessageListActivity() {
		return true;
	}

	@Override
	public int getNotificationId() {
		// Every status update uses the one fixed id, so each new update notification replaces the
		// previous one.
		return C.NOTIFICATION_ID;
	}
}
