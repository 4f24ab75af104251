/*
 * An immutable pair of a conversation id and a message type string, both fixed by the constructor.
 */
package com.elritor.event;

@Deprecated
public class GcmNotificationEvent {

	/**
	 * These are int constants, while the stored type is a string.
	 */
	public static final int MO_TYPE = 0;

	public static final int UPDATE_TYPE = 1;

	private long conversationId = -1;

	private String type = null;

	public GcmNotificationEvent(long cId, String msgType) {
		this.conversationId = cId;
		this.type = msgType;
	}

	public long getConversationId() {
		return conversationId;
	}

	public String getType() {
		return type;
	}
}
