/*
 * Stand-in for the support library's action-bar activity (not served here): getSupportActionBar()
 * hands out the platform action bar of the activity's theme.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        // Gives the platform ActionBar, not the support library's own type.
        return getActionBar();
    }
}
