/*
 * A mutable record of what changed in stored conversations or messages, filled in through setters
 * by the code that made the change and read by whoever receives the event. Ids default to -1 and
 * every flag defaults to false, so a sender sets only the fields that apply. GcmMOMessageHandler,
 * for example, sets the conversation id and the new-message flag, and GcmMTUpdateHandler sets the
 * message and conversation ids with no flag.
 */
package com.elritor.event;

public class DataChangedEvent {

	/**
	 * Stays -1 unless a sender sets it, so a reader can tell an unset id from a real one.
	 */
	private long conversationId = -1;

	private long messageId = -1;

	private boolean newMessage = false;

	private boolean statusUpdate = false;

	private boolean lastMessageDeleted = false;

	private boolean lastMessageChanged = false;

	private boolean conversationDeleted = false;

	private boolean newConversation = false;

	public long getConversationId() {
		return conversationId;
	}

	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public boolean isNewMessage() {
		return newMessage;
	}

	public void setNewMessage(boolean newMessage) {
		this.newMessage = newMessage;
	}

	public boolean isStatusUpdate() {
		return statusUpdate;
	}

	public void setStatusUpdate(boolean statusUpdate) {
		this.statusUpdate = statusUpdate;
	}

	public boolean isLastMessageDeleted() {
		return lastMessageDeleted;
	}

	public void setLastMessageDeleted(boolean lastMessageDeleted) {
		this.lastMessageDeleted = lastMessageDeleted;
	}

	public boolean isLastMessageChanged() {
		return lastMessageChanged;
	}

	public void setLastMessageChanged(boolean lastMessageChanged) {
		this.lastMessageChanged = lastMessageChanged;
	}

	public boolean isNewConversation() {
		return newConversation;
	}

	public void setNewConversation(boolean newConversation) {
		this.newConversation = newConversation;
	}

	public boolean isConversationDeleted() {
		return conversationDeleted;
	}

	public void setConversationDeleted(boolean conversationDeleted) {
		this.conversationDeleted = conversationDeleted;
	}

}
