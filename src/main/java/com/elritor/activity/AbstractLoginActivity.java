/*
 * Drives the sign-in screen: it validates the entered username and password, sends them to the
 * server on a background task and, on success, stores the server id and username in preferences.
 * Only one login request runs at a time, tracked by mAuthTask, and stop cancels it. Results reach
 * the screen through onServerResult or onServerCancel.
 */
package com.elritor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.C;
import com.elritor.R;

public class AbstractLoginActivity extends DefaultAbstractActivity {
	private String username;
	private String password;
	private int failedFieldId = -1;
	private int errorId = -1;
	private UserLoginTask mAuthTask = null;
	
	/**
	 * Sets this screen's help context and pre-fills the username saved by the last successful
	 * login.
	 */
	@Override
	public void init() {
		prefs.setPreference("pref_help_context", C.help.LOGIN);
		username = prefs.getStringPreference("pref_username");
	}
	
	@Override
	public void stop() {
		if (mAuthTask != null) {
			mAuthTask.cancel(true);
		}
		super.stop();
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public int getErrorId() {
		return errorId;
	}
	
	public int getFailedFieldId() {
		return failedFieldId;
	}
	
	/**
	 * Returns false only when validation fails, and the screen then reads the field and message
	 * through getFailedFieldId and getErrorId. While a request is already running, the call
	 * changes nothing and returns true.
	 */
	public boolean login(String u, String p) {
		boolean ok = true;
		if (mAuthTask == null) {
			username = u;
			password = p;
			
			ok = validate(username, password);
			if (!ok)
				return false;
			
			mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);		
		}
		return ok;
	}
	
	/**
	 * Checks the password first, so when both fields are empty the password field is the one
	 * reported.
	 */
	public boolean validate(String u, String p) {
		boolean ok = false;
		if (TextUtils.isEmpty(p)) {
			failedFieldId = R.id.password;
			errorId = R.string.error_field_required;
		} else if (TextUtils.isEmpty(u)) {
			failedFieldId = R.id.username;
			errorId = R.string.error_field_required;
		} else {
			ok = true;
		} 
		
		return ok;
	}
	
	
	public class UserLoginTask extends AsyncTask<Void, Void, Bundle> {


        @Override
        protected Bundle doInBackground(Void... params) {
        	Bundle bundle = initRequestBundle(true);
    		bundle.putString("u", username);
    		bundle.putString("p", password);
    		
    		Bundle result = networkAdapter.login(bundle);
    		
    		// GCM registration runs here on the background thread, and only for an "ok" status
    		// with a non-empty project id.
    		if ("ok".equals(result.getString("st"))) {
    			String projectId = result.getString("pid");
    			if (!TextUtils.isEmpty(projectId)) {
    				String uniqId = result.getString("id");
    				registerWithGcm(projectId, uniqId);
    			}
    		}
    		
    		return result;
        }

        @Override
        protected void onPostExecute(final Bundle result) {
    		if ("ok".equals(result.getString("st"))) {
    			String uniqId = result.getString("id");
    			prefs.updateStatus(result);
    			prefs.setPreference("pref_server_id", uniqId);
    			prefs.setPreference("pref_username", username);
    		}		
    		// Cleared before onServerResult so the callback can start another login.
    		mAuthTask = null;
            onServerResult(result);
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            onServerCancel();
        }
    }
}
