package com.elritor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import standin.SchedServer;

/**
 * Runs each test against the app as TheApp joins it, with the server stand-in on the port that the
 * app's server setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SchedServer server;
    protected TheApp app;
    protected Prefs prefs;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            String root = System.getProperty("elritor.server");
            server = new SchedServer(Integer.parseInt(root.substring(root.lastIndexOf(':') + 1)), "Service notice, read me");
        }
        app = (TheApp) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        prefs = app.getObjectGraph().get(Prefs.class);
    }

    /** Screens left open by a test leave the process-wide bus with it. */
    @After
    public void dropEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, as background requests finish. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }
}
