/*
 * Robolectric run that starts a local SchedServer on the port taken from the elritor.server system
 * property and builds MainActivity through its full lifecycle. It then walks the window's view
 * tree to print each visible non-empty text and draws the decor view into a bitmap that it saves
 * as PNG. The server is stopped in a finally block whether or not these steps succeed.
 */
package com.elritor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritor.activity.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.SchedServer;

/**
 * The start: with the server stand-in running, Robolectric creates TheApp and MainActivity from
 * the manifest; the texts on the screen are printed and a screenshot is written to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Throws NullPointerException if the elritor.server property is not set.
        String root = System.getProperty("elritor.server");
        SchedServer server = new SchedServer(Integer.parseInt(root.substring(root.lastIndexOf(':') + 1)), null);
        try {
            // setup() drives the activity through create, start, resume and making it visible, so
            // the decor view is laid out before it is measured below.
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = main.getWindow().getDecorView();
            System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size; createBitmap throws if either side
            // is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            // Stops the server even when building, drawing or writing fails.
            server.stop();
        }
    }

    /**
     * Prints depth first, in child order, with two spaces of indent.
     */
    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, even if children
        // are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons also pass this test, since Button extends TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
