/*
 * Applies a push message that creates or renews an inbox: the number in "inbox" is looked up, a
 * missing inbox is built from country, price and expiration and added, and an existing one only
 * gets a new price and expiration. The decoded "text" is then wrapped in a ServerMessageEvent left
 * in eventObj, and the method reports success.
 */
package com.elritor.gcm;

import android.os.Bundle;

import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.dao.Inbox;
import com.elritor.event.ServerMessageEvent;

import java.util.Date;

public class InboxUpdateHandler extends GcmMessageHandler {

    public InboxUpdateHandler(TheApp app) {
        super(app);
        title = app.getString(R.string.payment_notification_title);
    }

    @Override
    public boolean processMessage(Bundle data) {
        String inb = data.getString("inbox");
        Inbox inbox = dataManager.findInbox(inb);
        // Parsed before any store change, so a missing or non-numeric expdate throws without
        // touching the inbox; Date reads the value as epoch milliseconds.
        Long expdate = Long.parseLong(data.getString("expdate"));

        if (inbox == null) {
            //new inbox
            inbox = new Inbox();
            inbox.setNumber(inb);
            inbox.setCountryAbbrev(data.getString("country"));
            inbox.setPrice(data.getString("price"));
            inbox.setExpirationDate(new Date(expdate));
            dataManager.addInbox(inbox);
            prefs.setPreference("pref_has_inboxes", true);
        } else {
            //update inbox
            inbox.setPrice( data.getString("price"));
            inbox.setExpirationDate(new Date(expdate));
            dataManager.updateInbox(inbox);
        }

        ServerMessageEvent event = new ServerMessageEvent();
        notifMessage = Util.decodeText(data.getString("text"));
        event.setText(notifMessage);
        event.setTitle(getTitle());
        event.setNotifId(notifId);

        eventObj = event;
        return  true;
    }

    @Override
    public boolean shouldShowPopupMessage() {
        return true;
    }
}
