/*
 * Stand-in for the support library's WakefulBroadcastReceiver (not served here): starts the service
 * that an intent names while a partial wake lock is held for that intent, until
 * completeWakefulIntent releases it.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String LOCK_EXTRA = "wakeful_lock";
    private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<Integer, PowerManager.WakeLock>();
    private static int lastLock = 0;

    public static void startWakefulService(Context context, Intent intent) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful");
        synchronized (locks) {
            intent.putExtra(LOCK_EXTRA, ++lastLock);
            locks.put(lastLock, lock);
        }
        // Held with no timeout; the support library's lock lapses after one minute.
        lock.acquire();
        context.startService(intent);
    }

    /** Releases the wake lock held for this intent; false when it holds none. */
    public static boolean completeWakefulIntent(Intent intent) {
        PowerManager.WakeLock lock;
        synchronized (locks) {
            lock = locks.remove(intent.getIntExtra(LOCK_EXTRA, 0));
        }
        if (lock == null) {
            return false;
        }
        lock.release();
        return true;
    }
}
