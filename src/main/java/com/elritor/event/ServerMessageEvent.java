package com.elritor.event;

/**
 * A server notice for the screen in front: text, title, the id of its notification, and whether
 * the alert offers the contact button.
 */
public class ServerMessageEvent {

	/**
	 * Text and title stay null until set.
	 */
	private String text;

	private String title;

	private int notifId;

	/**
	 * False unless set, so by default the alert has no contact button.
	 */
	private boolean showContactUs = false;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotifId(int notifId) {
		this.notifId = notifId;
	}

	public boolean isShowContactUs() {
		return showContactUs;
	}

	public void setShowContactUs(boolean showContactUs) {
		this.showContactUs = showContactUs;
	}
}
