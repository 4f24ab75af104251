package com.elritor.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elritor.R;

/**
 * Dialog with a free-text message. Send requires non-empty text and then hands the dialog to the
 * host's listener.
 */
public class ContactUsFragment extends DialogFragment {

	// Use this instance of the interface to deliver action events
    private ContactUsListener mListener;
    private View formView;
    private View statusView;
    private EditText msgView;
    /**
     * Fade duration in milliseconds for showProgress.
     */
    private int animTime = 1000;
    private Activity parentActivity;
    private Button positiveButton;
    private Button negativeButton;
    
    String getMessage() {
    	// Returns "" until the layout has been inflated in onCreateDialog.
    	return msgView == null ? "" : msgView.getText().toString();
    }
    
    public void setAnimTime(int time) {
    	animTime = time;
    }
    
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface ContactUsListener {
        public void onContactUsSendClick(DialogFragment dialog);
    }
	
    // Override the Fragment.onAttach() method to instantiate the ContactUsListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ContactUsListener so we can send events to the host
            mListener = (ContactUsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ErrorAlertDialogListener");
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View mainView = inflater.inflate(R.layout.contactus, null);
        msgView = (EditText) mainView.findViewById(R.id.contactus_msg);
        formView = mainView.findViewById(R.id.contactus_form);
        statusView = mainView.findViewById(R.id.contactus_status);
        
        builder.setView(mainView)
        	   .setNegativeButton(R.string.contact_us_cancel_button, 
        			   				new DialogInterface.OnClickListener() {
        								public void onClick(DialogInterface dialog, int id) {
        									// This listener is replaced in onStart by one that
        									// also hides the keyboard.
        									getDialog().cancel();
        								}
        			   				});
        // No listener is given here. AlertDialog closes on any builder-set button click, so the
        // real handler is attached in onStart, which lets an empty message keep the dialog open.
        builder.setPositiveButton(R.string.contact_us_send_button,
				null);

         // Create the AlertDialog object and return it
        Dialog dlg = builder.create();
        Window window = dlg.getWindow();
	    WindowManager.LayoutParams wlp = window.getAttributes();
	    wlp.gravity = Gravity.TOP;
	    wlp.y=140;
	    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    window.setAttributes(wlp);
	    
        return dlg;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // super.onStart shows the dialog, and AlertDialog buttons exist only after that. That is
        // why this code must run after it.
        AlertDialog d = (AlertDialog)getDialog();
        if(d != null) {
        	negativeButton = d.getButton(Dialog.BUTTON_NEGATIVE);
        	negativeButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			hideKeyboard();
        			dismiss();
        		}
        	}); 	
        	
        	positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        	positiveButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			String message = msgView.getText().toString();
        			if (TextUtils.isEmpty(message)) {
        				// An empty message shows an error on the field and leaves the dialog open.
        				msgView.setError(getString(R.string.error_field_required));
        		  		msgView.requestFocus();
        			} else {
        				// The keyboard is hidden before dismiss, using the message field's window
        				// token.
        				hideKeyboard();
        				dismiss();
        				// The host is notified after dismiss. It can still read the text through
        				// getMessage, since msgView stays referenced.
        				mListener.onContactUsSendClick(ContactUsFragment.this);
        			}
        		}
        	}); 	
        }
    }
    
    private void hideKeyboard() {
    	if (msgView != null) {
			InputMethodManager inputManager = 
					(InputMethodManager) parentActivity.
					getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(msgView.getWindowToken(), 0);
    	}
	}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	protected void showProgress(final boolean show) {
		
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Both views are made visible before they fade so the fade can be seen. Each end
			// listener then sets the final visibility to match show.
			int shortAnimTime = animTime;

			statusView.setVisibility(View.VISIBLE);
			statusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							statusView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});

			formView.setVisibility(View.VISIBLE);
			formView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							formView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			statusView.setVisibility(show ? View.VISIBLE : View.GONE);
			formView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
}
