/*
 * Base class for the handlers that turn one pushed payload into stored data, an app event and
 * notification text. getInstance picks a subclass from the type key, and for server types from the
 * notification-type key; it returns null for an unknown type. The caller then runs processMessage,
 * and only when that returns true does it read the event, texts and ids the handler left in its
 * protected fields. Each construction injects the shared DataManager, Msg and Prefs, and reserves
 * the next notification id.
 */
package com.elritor.gcm;

import android.os.Bundle;

import com.elritor.C;
import com.elritor.DataManager;
import com.elritor.Msg;
import com.elritor.Prefs;
import com.elritor.TheApp;

import javax.inject.Inject;

public abstract class GcmMessageHandler {

    @Inject
    protected DataManager dataManager;
    @Inject
    protected Msg msg;
    @Inject
    protected Prefs prefs;

    /**
     * These fields stay null or -1 unless a subclass fills them in during processMessage.
     */
    protected String notifMessage = null;
    protected String title = null;
    protected Object eventObj = null;
    protected long conversationId = -1;
    protected TheApp app;
    protected int notifId = C.NOTIFICATION_ID;

    GcmMessageHandler(TheApp app) {
        this.app = app;
        // Injection must happen first, because the next line reads prefs.
        app.getObjectGraph().inject(this);
        int nId = prefs.getIntPreference("pref_last_notif_id");
        // The stored counter restarts from C.NOTIFICATION_ID when it equals C.WRONG_INT or is
        // above 20000, and then goes up by one. A stored 500 gives 501, and a stored 20001 gives
        // C.NOTIFICATION_ID + 1. The new value is saved, so each handler gets a different id until
        // the counter wraps.
        if (nId == C.WRONG_INT || nId > 20000) {
            nId = C.NOTIFICATION_ID;
        }
        nId++;
        this.notifId = nId;
        prefs.setPreference("pref_last_notif_id", notifId);

    }

    public static GcmMessageHandler getInstance(Bundle extras, TheApp app) {
        GcmMessageHandler handler = null;
        String msgType = extras.getString(GcmNotificationService.MSG_TYPE_KEY);
        if ("update".equals(msgType)) {
            handler = new GcmMTUpdateHandler(app);
        } else if ("mo".equals(msgType)) {
            handler = new GcmMOMessageHandler(app);
        } else if ("server".equals(msgType)) {
            String notifType = extras.getString(GcmNotificationService.NOTIF_TYPE_KEY);
            if (notifType.equals("inboxupd")) {
                handler = new InboxUpdateHandler(app);
            } else if (notifType.equals("credits")) {
                handler = new CreditsUpdateHandler(app);
            } else if (notifType.equals("inboxwarn")) {
                handler = new InboxWarningHandler(app);
            } else if (notifType.equals("inboxexp")) {
                handler = new InboxExpiredHandler(app);
            } else if (notifType.equals("cur")) {
                handler = new ContactUsResponseHandler(app);
            } else if (notifType.equals("bonus")) {
                handler = new BonusHandler(app);
            }
        }
        return handler;
    }

    public Object getAppEvent() {
        return eventObj;
    }

    public String getNotifMessage() {
        return notifMessage;
    }

    public String getTitle() {
        return title;
    }

    public abstract boolean processMessage(Bundle extras);

    public boolean shouldStartMessageListActivity() {
        return false;
    }

    public boolean shouldShowPopupMessage() {
        return false;
    }

    public long getConversationId() {
        return conversationId;
    }

    public int getNotificationId() {
        return notifId;
    }

}
