package com.elritor.activity.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.elritor.R;

public class PrivateSettingsActivity extends SettingsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment replaces the whole content view; the activity sets no layout of its own.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrivateSettingsFragment()).commit();
	}

	public class PrivateSettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                addPreferencesFromResource(R.xml.private_preferences);
                
                // Each key must exist in private_preferences, because findPreference returns null
                // for an unknown key.
                bindPreferenceToValue(findPreference("pref_sender_id"));
         		bindPreferenceToValue(findPreference("pref_incoming_msg_sound"));
                bindPreferenceToValue(findPreference("pref_msg_update_notif"));
        		bindPreferenceToValue(findPreference("pref_msg_update_sound"));
        }
     
	}
}
