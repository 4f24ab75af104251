/*
 * Handles a bonus push from the server. It adds any credits in the payload to the stored credit
 * balance, then puts the decoded text and title into a ServerMessageEvent and asks for a popup.
 */
package com.elritor.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.event.ServerMessageEvent;

import java.math.BigDecimal;

public class BonusHandler extends GcmMessageHandler {
	public BonusHandler(TheApp app) {
		super(app);
	}

	@Override
	public boolean processMessage(Bundle extras) {

		String credits = extras.getString(GcmNotificationService.CREDITS_KEY);
		if (!TextUtils.isEmpty(credits)) {
			String curCreditsStr = prefs.getStringPreference("pref_real_credits");
			// Both values are parsed as BigDecimal, so the sum is exact decimal arithmetic: a
			// stored "1.50" plus a pushed "0.25" is saved back as "1.75".
			BigDecimal val = new BigDecimal(curCreditsStr);
			BigDecimal cred = new BigDecimal(credits);
			BigDecimal total = val.add(cred);
			prefs.setPreference("pref_real_credits", total.toString());
		}
		ServerMessageEvent event = new ServerMessageEvent();
		this.notifMessage = Util.decodeText(extras.getString(GcmNotificationService.TEXT_KEY));
		event.setText(notifMessage);
		this.title = Util.decodeText(extras.getString(GcmNotificationService.TITLE_KEY));
		event.setTitle(title);
		// The base constructor reserved notifId, so the event and the notification carry the same
		// id.
		event.setNotifId(notifId);
		this.eventObj = event;
		return true;
	}

	@Override
	public boolean shouldShowPopupMessage() {
		return true;
	}

}
