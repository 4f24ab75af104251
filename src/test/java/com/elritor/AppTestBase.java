package com.elritor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;

import com.elritor.activity.ui.RegisterActivity;

import de.greenrobot.event.EventBus;
import standin.SchedServer;

/**
 * Runs each test against the app as TheApp joins it, with the server stand-in on the port that the
 * app's server setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test in the run shares one server and the accounts earlier tests registered
     * on it.
     */
    protected static SchedServer server;
    private static int names = 0;
    protected TheApp app;
    protected Prefs prefs;

    @Before
    public void startApp() throws Exception {
        // Started on the first test only; later tests reuse it on the same port.
        if (server == null) {
            server = new SchedServer(port(), "Service notice, read me");
        }
        app = (TheApp) RuntimeEnvironment.getApplication();
        // A new device id for every test, so no two tests present the same device to the server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        prefs = app.getObjectGraph().get(Prefs.class);
    }

    /** Screens left open by a test leave the process-wide bus with it. */
    @After
    public void dropEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        // Clearing the static default lets the next test get a fresh bus, so subscribers of
        // screens left open here get none of its events.
        field.set(null, null);
    }

    /** The port of the app's server setting. */
    protected static int port() {
        // Takes the digits after the last colon, e.g. "x:8080" gives 8080; an unset property fails
        // here.
        String root = System.getProperty("elritor.server");
        return Integer.parseInt(root.substring(root.lastIndexOf(':') + 1));
    }

    protected static String newName() {
        // Static, so names stay unique across tests on the shared server: member1, member2, and so
        // on.
        return "member" + (++names);
    }

    /** Registers a new account on the registration screen, which signs it in. */
    protected SchedServer.Account signIn(String username) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.username)).setText(username);
        ((EditText) register.findViewById(R.id.password)).setText("secret1");
        ((EditText) register.findViewById(R.id.password2)).setText("secret1");
        ((EditText) register.findViewById(R.id.email)).setText(username + "@mail.example");
        register.findViewById(R.id.sign_up_button).performClick();
        await(() -> register.isFinishing());
        return server.account(username);
    }

    /** Runs the main looper until the condition holds, as background requests finish. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 25 ms, about 5 seconds; the looper idles before each check, so
        // posted work runs first.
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
