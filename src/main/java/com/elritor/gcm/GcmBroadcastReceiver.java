package com.elritor.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands each to GcmNotificationService, keeping the device awake until
 * the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An explicit component sends the intent only to this app's service.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmNotificationService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// Reports success to the sender of an ordered broadcast.
		setResultCode(android.app.Activity.RESULT_OK);
	}
}
