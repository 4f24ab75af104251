package com.elritor.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractLoginActivity;
import com.elritor.event.ServerResponseEvent;

import javax.inject.Inject;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends BaseActivity {
    @Inject AbstractLoginActivity abstractActivity;
    private EditText usernameView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup login form. Set username field if we know it.
        setContentView(R.layout.activity_login);

        // init() runs before getUsername() so the stored username is available for prefilling.
        abstractActivity.init();

        setDefaultTitle(getString(R.string.title_activity_login));
        final String username = abstractActivity.getUsername();

        usernameView = (EditText) findViewById(R.id.username); // The login form's username field
        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
        }

        passwordView = (EditText) findViewById(R.id.password); // The login form's password field

        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The password field has a listener, so if the user presses the 'enter' key on the virtual keyboard, the login form will be submitted.
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the layout's custom IME action or on IME_NULL from the enter key.
                // Returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            // The sign in button onClick launches 'attemptLogin'.
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // A known username means only the password is left to enter.
        if(!TextUtils.isEmpty(username)) {
            passwordView.requestFocus();
        }
    }

    /** Cleanup activity context. */
    @Override
    protected void onStop() {
        // Stopped before super.onStop() so the login context is released while the activity is
        // still valid.
        abstractActivity.stop();
        super.onStop();
    }

    @Override
    protected void initProgressSupport() {
        formView = findViewById(R.id.login_form);
        statusView = findViewById(R.id.login_status);
        statusMessageView = (TextView) findViewById(R.id.login_status_message);
    }

    public void attemptLogin() {

        // Reset errors.
        usernameView.setError(null);
        passwordView.setError(null);

        //Store values at the time of the login attempt
        String username = usernameView.getText().toString();
        String password = passwordView.getText().toString();

        // false means the input was rejected locally. The failing field and message then come from
        // abstractActivity.
        boolean result = abstractActivity.login(username, password);

        if(!result) {
            //Login rejected; show the error on the failing field.
            TextView focusView = (TextView) findViewById(abstractActivity.getFailedFieldId());
            // If the reported field id is not in this layout, no error is shown.
            if(focusView != null) {
                focusView.setError(getString(abstractActivity.getErrorId()));
                focusView.requestFocus();
            }
        }
        else {
            // Accepted input only starts the request. The outcome arrives later through
            // onEventMainThread.
            hideSoftKeyboard(this);
            statusMessageView.setText(R.string.login_progress_signing_in);
            invalidateOptionsMenu();
            showProgress(true);
            // Show a progress spinner while the login attempt runs.
        }
    }

    //Event bus handler
    public void onEventMainThread(ServerResponseEvent event) {
        // Only responses for operations "l" and "s" are handled here; all others are ignored.
        if("l".equals(event.getOperation()) || "s".equals(event.getOperation())) {
            if (!event.isCancelled()) {
                //Done, and NOT cancelled
                Bundle result = event.getResponse();
                boolean success = true;
                //Check if we got error message.
                if ("err".equals(result.getString("st"))) {
                    success = false;
                    msg.showErrorAlert(this, result.getInt("ec"), null);
                }
                showProgress(false);
                if(success) {
                    // On success the screen closes. On failure it stays open with focus on the
                    // password.
                    finish();
                }
                else {
                    passwordView.requestFocus();
                }
            }
            else {
                //Cancelled.
                showProgress(false);
            }
        }
    }

}
