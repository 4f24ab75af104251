/*
 * Handles a server notice that an inbox has expired. If a local inbox has the pushed number, it is
 * removed, and the has-inboxes preference is kept in step with the inboxes that remain. The
 * decoded text is then shown as a popup, with the title set at construction.
 */
package com.elritor.gcm;

import android.os.Bundle;

import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.dao.Inbox;
import com.elritor.event.ServerMessageEvent;

public class InboxExpiredHandler extends GcmMessageHandler {
	public InboxExpiredHandler(TheApp app) {
		super(app);
		this.title = app.getString(R.string.inbox_expired_notice_title);
	}

	@Override
	public boolean processMessage(Bundle extras) {
		String number = extras.getString(GcmNotificationService.INBOX_KEY);
		Inbox inbox = dataManager.findInbox(number);
		if (inbox != null) {
			dataManager.deleteInbox(inbox.getId());
			// This check runs after the delete, so removing the last inbox clears the preference,
			// while any remaining inbox sets it to true.
			if (dataManager.hasInboxes()) {
				prefs.setPreference("pref_has_inboxes", true);
			} else {
				prefs.removePreference("pref_has_inboxes");
			}
		}
		ServerMessageEvent event = new ServerMessageEvent();
		this.notifMessage = Util.decodeText(extras.getString(GcmNotificationService.TEXT_KEY));
		event.setText(notifMessage);
		event.setTitle(getTitle());
		event.setNotifId(notifId);
		this.eventObj = event;
		return true;
	}

	@Override
	public boolean shouldShowPopupMessage() {
		return true;
	}

}
