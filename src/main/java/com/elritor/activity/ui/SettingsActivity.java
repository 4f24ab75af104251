package com.elritor.activity.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.elritor.Prefs;
import com.elritor.R;
import com.elritor.TheApp;

import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * A {@link PreferenceActivity} that presents the application settings as a single list.
 */
public class SettingsActivity extends PreferenceActivity {
    /**
     * Determines whether to always show the simplified settings UI, where settings are presented
     * in a single list.
     */
    private static final boolean ALWAYS_SIMPLE_PREFS = true;


    @Inject
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run before any other work in this activity.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TheApp app = (TheApp) getApplication();
        // Until this returns, prefs is null, so nothing reading prefs may run earlier in onCreate.
        app.getObjectGraph().inject(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so prefs is already injected when preferences are bound to their
        // values.
        setupSimplePreferencesScreen();
    }

    /**
     * Binds a preference to its stored value. When the preference's value is
     * changed, the new value is saved. For the sender id, the value is
     * validated first and shown as the summary. The listener is also
     * immediately invoked with the stored value upon calling this method.
     */
    protected void bindPreferenceToValue(Preference preference) {
        // Set the listener to watch for value changes.
        Preference.OnPreferenceChangeListener lis = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                boolean handled = true;
                // Only the sender id is validated; every other key is stored unchecked and always
                // accepted.
                if ("pref_sender_id".equals(preference.getKey()))  {
                    if (value == null) {
                        // A null value deletes the stored key and clears the summary instead of
                        // saving null.
                        prefs.removePreference(preference.getKey());
                        preference.setSummary("");
                    } else {
                        boolean result = true;
                        String val = (String) value;
                        if (val.length() > 10) {
                            result = false;
                        }
                        // Allows only word characters, so a value of up to ten letters, digits or
                        // underscores passes; an empty string also passes and is saved.
                        if (!Pattern.matches("^[\\w]*$", val)) {
                            result = false;
                        }
                        if (!result) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                            builder.setTitle(R.string.incorrect_sender_id_title);
                            builder.setMessage(R.string.incorrect_sender_id_msg);
                            builder.setPositiveButton(R.string.alert_ok_button, null);
                            builder.show();
                            // Returning false rejects the change, so the widget keeps its previous
                            // value.
                            handled = false;
                        } else {
                            preference.setSummary(val);
                            prefs.setPreference(preference.getKey(), value);
                        }
                    }
                } else {
                    prefs.setPreference(preference.getKey(), value);
                }
                return handled;
            }
        };
        preference.setOnPreferenceChangeListener(lis);

        // Trigger the listener immediately with the preference's existing value.
        lis.onPreferenceChange(preference, getPrefValue(preference.getKey()));
    }

    private Object getPrefValue(String key) {
        if ("pref_sender_id".equals(key)) {
            // Every key other than the sender id is read as a boolean, so binding a non-boolean
            // preference with another key reads the wrong type.
            return prefs.getStringPreference(key);
        }
        return prefs.getBooleanPreference(key);
    }

    /**
     * Shows the simplified settings UI if the device configuration dictates
     * that a simplified, single-pane UI should be shown.
     */
    private void setupSimplePreferencesScreen() {
        if (!isSimplePreferences(this)) {
            return;
        }

        loadAndBindPreferences();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Always false while ALWAYS_SIMPLE_PREFS is true, since the simple single-list layout wins
        // even on extra-large screens.
        return isXLargeTablet(this) && !isSimplePreferences(this);
    }

    /**
     * Helper method to determine if the device has an extra-large screen.
     */
    private static boolean isXLargeTablet(Context context) {
        // Compares the masked size bits, so any size class at or above XLARGE counts.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is
     * always the case, as {@link #ALWAYS_SIMPLE_PREFS} is set.
     */
    private static boolean isSimplePreferences(Context context) {
        return ALWAYS_SIMPLE_PREFS;
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // Headers are never loaded while simple prefs are on; the single list is filled by
        // loadAndBindPreferences instead.
        if (!isSimplePreferences(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    /**
     * Hook for subclasses to load their preferences and bind them to their values.
     */
    protected void loadAndBindPreferences() {
    }
}
