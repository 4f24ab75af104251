/*
 * Background worker for incoming Google Cloud Messaging intents. onHandleIntent checks that the
 * intent carries a plain data message and gets a handler for its payload. The handler stores data
 * and prepares texts. Then, but only when the server id preference is set, the service posts the
 * handler's event on the EventBus and shows a system notification built from the handler's
 * answers. The finally block completes the wakeful intent whether the payload was handled,
 * rejected or threw.
 */
package com.elritor.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elritor.Prefs;
import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.MessageListActivity;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class GcmNotificationService extends IntentService {

	/**
	 * These are the keys of the pushed extras, and the handlers look up payload fields through
	 * them.
	 */
	public static final String COUNTRY_KEY = "country";
	public static final String CREDITS_KEY = "credits";
	public static final String ERROR_CODE_KEY = "errorCode";
	public static final String EXP_DATE_KEY = "expdate";
	public static final String INBOX_KEY = "inbox";
	public static final String MSG_ID_KEY = "msgid";
	public static final String MSG_TYPE_KEY = "type";
	public static final String NOTIF_TYPE_KEY = "notiftype";
	public static final String PRICE_KEY = "price";
	public static final String SENDER_KEY = "sender";
	public static final String STATUS_KEY = "status";
	public static final String TEXT_KEY = "text";
	public static final String TITLE_KEY = "title";

	private NotificationManager mNotificationManager;

	@Inject
	EventBus eventBus;

	@Inject
	protected Prefs prefs;

	private TheApp app;

	public GcmNotificationService() {
		super("GcmNotificationService");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = ((TheApp) getApplication());
		// The fields are injected here, before any intent is handled, because onHandleIntent uses
		// prefs and eventBus.
		app.getObjectGraph().inject(this);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);
			// Empty extras are ignored, and so is any GCM message type other than a plain message,
			// such as a send error or a deleted-messages notice.
			if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i("gcm", "Received: " + extras.toString());
				GcmMessageHandler handler = GcmMessageHandler.getInstance(extras, app);
				if (handler == null) {
					Log.w("gcm", "No handler for received message");
					return;
				}

				// A false result means the handler could not act or had nothing to do, so no event
				// or notification follows.
				boolean isValid = handler.processMessage(extras);
				if (!isValid) {
					Log.w("gcm", "Failed to process received message, doing nothing.");
					return;
				} else {
					Thread.sleep(30);
					// Without a stored server id nothing is posted or shown, even though the
					// handler has already saved its data.
					String uniqId = prefs.getStringPreference("pref_server_id");
					if (!TextUtils.isEmpty(uniqId)) {
						if (handler.getAppEvent() != null) {
							eventBus.post(handler.getAppEvent());
						}
						showNotification(handler, extras.getString(MSG_TYPE_KEY));
					}
				}
			}
		} catch (Exception e) {
			if (e != null && !TextUtils.isEmpty(e.getMessage())) {
				Log.e("gcm", e.getMessage());
			}
		} finally {
			// This runs on every exit path, including the early returns and caught exceptions.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * Builds and posts a notification from the handler's answers. Update messages are dropped when
	 * their notification preference is off, and empty text shows nothing. Tapping opens
	 * MessageListActivity for handlers that ask for the message list, when sending is allowed.
	 * Otherwise it opens MainActivity with the popup extras for handlers that ask for a popup, and
	 * otherwise the notification has no tap action. For mo and update types, sound follows a
	 * per-type preference; it is on for every other type.
	 */
	private void showNotification(GcmMessageHandler handler, String msgType) {
		if ("update".equals(msgType) && !prefs.getBooleanPreference("pref_msg_update_notif")) {
			return;
		}

		String msg = handler.getNotifMessage();

		if (TextUtils.isEmpty(msg)) {
			return;
		}

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int notifId = handler.getNotificationId();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.globe)
				.setContentTitle(getString(R.string.notif_title))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
		if (handler.shouldStartMessageListActivity() && prefs.getBooleanPreference("pref_can_send_message")) {
			Intent intent = new Intent(this, MessageListActivity.class);
			intent.putExtra("id", handler.getConversationId());
			intent.putExtra("notif", true);
			// The notification id doubles as the request code, so different notifications do not
			// overwrite each other's pending intents; one that shares an id gets the new extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			// Any notification already shown under this id is removed before the new one is
			// posted.
			mNotificationManager.cancel(notifId);
		} else if (handler.shouldShowPopupMessage()) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("notifmsg", handler.getNotifMessage());
			intent.putExtra("notiftitle", handler.getTitle());
			intent.putExtra("notifid", notifId);
			PendingIntent contentIntent = PendingIntent.getActivity(this, notifId, intent, 0);
			mBuilder.setContentIntent(contentIntent);
		}
		boolean playSound = true;
		if ("mo".equals(msgType)) {
			playSound = prefs.getBooleanPreference("pref_incoming_msg_sound");

		} else if ("update".equals(msgType)) {
			playSound = prefs.getBooleanPreference("pref_msg_update_sound");
		}
		if (playSound) {
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
		}
		Notification noti = mBuilder.build();
		// With auto-cancel, the notification is removed once the user taps it.
		noti.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(notifId, noti);
	}
}
