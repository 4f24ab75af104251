/*
 * Handles a server credits notice. When a credits value is present it replaces the stored balance,
 * and the decoded text goes into a ServerMessageEvent that is shown as a popup.
 */
package com.elritor.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.event.ServerMessageEvent;

public class CreditsUpdateHandler extends GcmMessageHandler {
	public CreditsUpdateHandler(TheApp app) {
		super(app);
		// The title is fixed at construction, so getTitle returns the same text for the event and
		// for the popup.
		this.title = app.getString(R.string.payment_notification_title);
	}

	@Override
	public boolean processMessage(Bundle extras) {
		String credits = extras.getString(GcmNotificationService.CREDITS_KEY);
		if (!TextUtils.isEmpty(credits)) {
			// The value is stored exactly as sent and overwrites the balance, unlike the bonus
			// handler, which adds to it.
			prefs.setPreference("pref_real_credits", credits);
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
