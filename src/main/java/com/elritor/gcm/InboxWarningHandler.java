/*
 * Turns an inbox expiration warning push into a ServerMessageEvent holding the decoded "text", the
 * handler's title and notifId, left in eventObj; unlike the update handler it reads no other field
 * and changes no inbox data.
 */
package com.elritor.gcm;

import android.os.Bundle;

import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.Util;
import com.elritor.event.ServerMessageEvent;

public class InboxWarningHandler extends GcmMessageHandler {

    public InboxWarningHandler(TheApp app) {
        super(app);
        title = app.getString(R.string.inbox_exp_warning_title);
    }

    @Override
    public boolean processMessage(Bundle data) {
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
