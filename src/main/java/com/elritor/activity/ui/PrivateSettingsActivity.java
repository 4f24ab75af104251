/*
 * Shows the private preferences in a fragment that replaces the content view. The fragment asks
 * its SettingsActivity host to bind four preferences.
 */
package com.elritor.activity.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.elritor.R;
import com.elritor.TheApp;

public class PrivateSettingsActivity extends SettingsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injected first: a restored settings fragment binds its preferences in super.onCreate.
		((TheApp) getApplication()).getObjectGraph().inject(this);
		super.onCreate(savedInstanceState);
		// Runs on every onCreate, so after recreation a new fragment replaces any restored one.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrivateSettingsFragment()).commit();
	}

	public static class PrivateSettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                addPreferencesFromResource(R.xml.private_preferences);
                
                // The host must be a SettingsActivity. Binding comes after
                // addPreferencesFromResource, because findPreference finds only preferences
                // already added.
                SettingsActivity activity = (SettingsActivity) getActivity();
                activity.bindPreferenceToValue(findPreference("pref_sender_id"));
         		activity.bindPreferenceToValue(findPreference("pref_incoming_msg_sound"));
                activity.bindPreferenceToValue(findPreference("pref_msg_update_notif"));
        		activity.bindPreferenceToValue(findPreference("pref_msg_update_sound"));
        }
     
	}
}
