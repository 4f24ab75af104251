/*
 * Handles a server reply to a contact-us request. It puts the decoded pushed text into a
 * ServerMessageEvent with a fixed localized title and the contact-us flag set, and asks for a
 * popup instead of the message list.
 */
package com.elritor.gcm;

import android.os.Bundle;

import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.event.ServerMessageEvent;

public class ContactUsResponseHandler extends GcmMessageHandler {
	public ContactUsResponseHandler(TheApp app) {
		super(app);
	}

	@Override
	public boolean processMessage(Bundle extras) {
		ServerMessageEvent event = new ServerMessageEvent();
		this.notifMessage = Util.decodeText(extras.getString(GcmNotificationService.TEXT_KEY));
		event.setText(notifMessage);

		event.setTitle(app.getString(R.string.you_have_got_message));
		event.setShowContactUs(true);
		event.setNotifId(notifId);
		this.eventObj = event;
		return true;
	}

	@Override
	public boolean shouldShowPopupMessage() {
		return true;
	}

}
