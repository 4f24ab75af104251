/*
 * Drives account creation: register validates the form and, if it passes, sends username, password
 * and email on a background task. On an "ok" reply the task may register with GCM, then stores the
 * server id and username in preferences before notifying the screen. Validation failures are
 * reported through getFailedFieldId and getErrorId. mAuthTask allows one request at a time, and
 * stop cancels it.
 */
package com.elritor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.C;
import com.elritor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbstractRegisterActivity extends DefaultAbstractActivity {
	public static final Pattern emailExp = Pattern.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*");
	private UserRegistrationTask mAuthTask = null;
	private int failedFieldId = -1;
	private int errorId = -1;
	private String username;
	
	@Override
	public void init() {
		prefs.setPreference("pref_help_context", C.help.REGISTER);
	}
	
	@Override
	public void stop() {
		if (mAuthTask != null) {
			mAuthTask.cancel(true);
		}
		super.stop();
	}
	
	public int getErrorId() {
		return errorId;
	}
	
	public int getFailedFieldId() {
		return failedFieldId;
	}
	
	private boolean validateEmailRegex(String email) {
		Matcher m = emailExp.matcher(email);
		return m.matches();
	}
	
	/**
	 * Sets the username field before calling validate, which reads that field rather than its u
	 * parameter. While a request is running the call does nothing and returns true.
	 */
	public boolean register(String u, String password, String password2, String email) {
		boolean ok = true;
		if (mAuthTask == null) {
			username = u;
			ok = validate(username, password, password2, email);
			if (!ok)
				return false;
			mAuthTask = new UserRegistrationTask();
			mAuthTask.execute(username, password, email);
		}
		return ok;
	}
	
	/**
	 * Stops at the first failing check, in this order: username empty, shorter than 6 or
	 * containing whitespace; password empty or shorter than 6; confirmation empty or different;
	 * email empty or not matching emailExp. Example: "john doe" is long enough, but its space
	 * gives error_username_no_spaces.
	 */
	boolean validate(String u, String password, String password2, String email) {
		boolean ok = false;
		if (TextUtils.isEmpty(username)) {
			failedFieldId = R.id.username;
			errorId = R.string.error_field_required;
		} else if (username.length() < 6)	{
			failedFieldId = R.id.username;
			errorId = R.string.error_invalid_username;			
		} else {
			for (int i = 0; i < username.length(); i++) {
				char c = username.charAt(i);
				if (Character.isWhitespace(c)) {
					failedFieldId = R.id.username;
					errorId = R.string.error_username_no_spaces;
					return ok;
				}
			}
			if (TextUtils.isEmpty(password)) {
				failedFieldId = R.id.password;
				errorId = R.string.error_field_required;
			} else if (password.length() < 6) {
				failedFieldId = R.id.password;
				errorId = R.string.error_invalid_password;
			} else if (TextUtils.isEmpty(password2)) {
				failedFieldId = R.id.password2;
				errorId = R.string.error_invalid_password;
			} else if (!password2.equals(password)) {
				failedFieldId = R.id.password2;
				errorId = R.string.passwords_do_not_match;
			} else if (TextUtils.isEmpty(email)) {
				failedFieldId = R.id.email;
				errorId = R.string.error_field_required;
			} else if (!validateEmailRegex(email)) {
				failedFieldId = R.id.email;
				errorId = R.string.error_invalid_email;
			} else {
				ok = true;
			}
		}
		
		return ok;
	}
	
	public class UserRegistrationTask extends AsyncTask<String, Void, Bundle> {
		@Override
        protected Bundle doInBackground(String... params) {
			Bundle bundle = initRequestBundle(true);
			// These indices follow the argument order of execute in register: username, password,
			// email.
			bundle.putString("u", params[0]);
			bundle.putString("p", params[1]);
			bundle.putString("e", params[2]);
    		Bundle result = networkAdapter.register(bundle);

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
    		prefs.updateStatus(result);
    		if ("ok".equals(result.getString("st"))) {
    			String uniqId = result.getString("id");
    			prefs.updateStatus(result);
    			prefs.setPreference("pref_server_id", uniqId);
    			prefs.setPreference("pref_username", username);
    		}		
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
