/*
 * Stores an incoming text message pushed by the server and prepares its notification.
 * processMessage builds an unread, delivered Message from the payload. It finds the conversation
 * for the sender number, or creates a new SMS conversation, and saves both through DataManager. It
 * then records a DataChangedEvent flagged as a new message. The conversation kept in the field
 * later drives getNotificationId, so every notification for one conversation uses the same id.
 */
package com.elritor.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.C;
import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;
import com.elritor.event.DataChangedEvent;

import java.util.Date;

public class GcmMOMessageHandler extends GcmMessageHandler {

	private Conversation conversation;

	GcmMOMessageHandler(TheApp app) {
		super(app);
	}

	@Override
	public boolean processMessage(Bundle extras) {
		Message message = new Message();
		message.setDestination(extras.getString(GcmNotificationService.SENDER_KEY));
		String hexText = extras.getString(GcmNotificationService.TEXT_KEY);
		message.setText(Util.decodeText(hexText));
		message.setMessageId(extras.getString(GcmNotificationService.MSG_ID_KEY));
		message.setSendDate(new Date());
		message.setStatus(C.dao.msgstatus.DELIVERED);
		message.setIsMe(false);
		message.setIsRead(false);
		message.setInbox(extras.getString(GcmNotificationService.INBOX_KEY));
		// The lookup is by sender number. A new conversation uses that number as both its phone
		// string and its contact id.
		this.conversation = dataManager.findConversation(message.getDestination());
		if (conversation == null) {
			conversation = new Conversation();
			conversation.setChannel(C.dao.channel.SMS);
			conversation.setContactPhoneString(message.getDestination());
			conversation.setContactId(message.getDestination());
			conversation.setInbox(extras.getString(GcmNotificationService.INBOX_KEY));
		}
		dataManager.addMessage(conversation, message);
		DataChangedEvent event = new DataChangedEvent();
		// The id is read only after addMessage has stored the conversation.
		this.conversationId = conversation.getId();
		event.setConversationId(conversationId);
		event.setNewMessage(true);
		this.eventObj = event;
		String number = conversation.getContactPhoneString();
		String name = conversation.getContactName();
		StringBuilder resp = new StringBuilder();
		if (!TextUtils.isEmpty(name)) {
			resp.append(name).append(" (").append(number).append(")");
		} else {
			resp.append(number);
		}
		resp.append(": ");
		// With exactly one unread message the message text itself is shown. Otherwise the count is
		// shown, so three unread messages give "<name> (<number>): 3 " followed by the localized
		// new-messages text.
		int msgCount = conversation.getNewMsgCount();
		if (msgCount == 1) {
			resp.append(message.getText());
		} else {
			resp.append(msgCount).append(" ").append(app.getString(R.string.msg_mo_new_messages));
		}
		this.notifMessage = resp.toString();
		return true;
	}

	@Override
	public boolean shouldStartMessageListActivity() {
		return true;
	}

	@Override
	public int getNotificationId() {
		if (conversation == null) {
			return super.getNotificationId();
		} else {
			// The conversation id is narrowed to int, so each conversation keeps one notification,
			// and later messages replace it.
			long notifId = conversation.getId();
			return (int) notifId;
		}
	}
}
