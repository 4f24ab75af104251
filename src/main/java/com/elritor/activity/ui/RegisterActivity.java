package com.elritor.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractRegisterActivity;
import com.elritor.event.ServerResponseEvent;

import javax.inject.Inject;

/**
 * A registration screen: username, password twice and e-mail.
 */
public class RegisterActivity extends BaseActivity {
    @Inject AbstractRegisterActivity abstractActivity;
    private EditText usernameView;
    private EditText passwordView;
    private EditText password2View;
    private EditText emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        abstractActivity.init();
        setDefaultTitle(getString(R.string.title_activity_register));

        usernameView = (EditText) findViewById(R.id.username);
        passwordView = (EditText) findViewById(R.id.password);
        password2View = (EditText) findViewById(R.id.password2);
        emailView = (EditText) findViewById(R.id.email);

        findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    /** Cleanup activity context. */
    @Override
    protected void onStop() {
        abstractActivity.stop();
        super.onStop();
    }

    @Override
    protected void initProgressSupport() {
        formView = findViewById(R.id.register_form);
        statusView = findViewById(R.id.register_status);
        statusMessageView = (TextView) findViewById(R.id.register_status_message);
    }

    public void attemptRegister() {
        // Old errors are cleared first, so only the current failure is shown.
        usernameView.setError(null);
        passwordView.setError(null);
        password2View.setError(null);
        emailView.setError(null);

        // False means the input was rejected here and nothing was sent. The field and message come
        // from abstractActivity.
        boolean result = abstractActivity.register(usernameView.getText().toString(), passwordView.getText().toString(),
                password2View.getText().toString(), emailView.getText().toString());

        if (!result) {
            // Registration rejected; show the error on the first failing field.
            TextView focusView = (TextView) findViewById(abstractActivity.getFailedFieldId());
            focusView.setError(getString(abstractActivity.getErrorId()));
            focusView.requestFocus();
        } else {
            // True means the request went out. The progress view stays until a ServerResponseEvent
            // arrives.
            hideSoftKeyboard(this);
            statusMessageView.setText(R.string.register_progress_registering);
            showProgress(true);
        }
    }

    public void onEventMainThread(ServerResponseEvent event) {
        // Either operation ends the registration progress. Other events are ignored here.
        if ("r".equals(event.getOperation()) || "s".equals(event.getOperation())) {
            // The form comes back even when the request was cancelled.
            showProgress(false);
            if (!event.isCancelled()) {
                Bundle result = event.getResponse();
                if ("err".equals(result.getString("st"))) {
                    msg.showErrorAlert(this, result.getInt("ec"), null);
                    // After a server error, focus goes back to the username for another try.
                    usernameView.requestFocus();
                } else {
                    // Success closes this screen.
                    finish();
                }
            }
        }
    }
}
