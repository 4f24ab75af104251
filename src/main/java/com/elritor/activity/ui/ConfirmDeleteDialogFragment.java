package com.elritor.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elritor.R;

/**
 * Yes/no confirmation dialog. It is configured through the setters before it is shown, and button
 * clicks reach the host only if the host implements the listener.
 */
public class ConfirmDeleteDialogFragment extends DialogFragment {

    private String message;
    private String title;
    
    // default label for positive btn...override with setPositiveBtnLabelId();
    private int positiveBtnLabelId = R.string.alert_confirm_delete;
    
    // default label for negative btn...override with setNegativeBtnLabelId();
    private int negativeBtnLabelId = R.string.alert_cancel_delete;
    
    /**
     * Stored and handed back unchanged; the dialog never reads it. Callers can use it to tell
     * which confirmation was answered.
     */
    private int returnCode;
    
    public void setMessage(String msg) {
    	message = msg;
    }

    public void setReturnCode(int errCode) {
    	returnCode = errCode;
    }
    
    public int getReturnCode() {
    	return returnCode;
    }
    
    public void setTitle(String t) {
    	title = t;
    }
    
    public void setPositiveBtnLabelId(int id) {
    	positiveBtnLabelId = id;
    }
    
    public void setNegativeBtnLabelId(int id) {
    	negativeBtnLabelId = id;
    }
    
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface ConfirmDeleteDialogListener {
        public void onConfirmDeletePositiveClick(DialogFragment dialog);
        public void onConfirmDeleteNegativeClick(DialogFragment dialog);
    }
	
    // Use this instance of the interface to deliver action events
    private ConfirmDeleteDialogListener mListener;

    
    // Override the Fragment.onAttach() method to instantiate the ConfirmDeleteDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Use the host activity as listener only if it implements the callback interface
        try {
            // Instantiate the ConfirmDeleteDialogListener so we can send events to the host
            if (activity instanceof ConfirmDeleteDialogListener) {
            	// A host that does not implement the listener leaves mListener null. The buttons
            	// then just close the dialog with no callback.
            	mListener = (ConfirmDeleteDialogListener) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MsgAlertDialogListener");
        }
    }
        
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // The title is optional; null shows a dialog without a title.
        if (title != null) builder.setTitle(title);
        
        // The message, title and label ids are read only here, so the setters take effect only if
        // called before the dialog is created.
        builder.setMessage(message)
               .setNegativeButton(negativeBtnLabelId, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Send the negative button event back to the host activity
                	   if (mListener != null) mListener.onConfirmDeleteNegativeClick(ConfirmDeleteDialogFragment.this);
                   }
               })
               .setPositiveButton(positiveBtnLabelId, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   if (mListener != null) mListener.onConfirmDeletePositiveClick(ConfirmDeleteDialogFragment.this);
                   }
               });
        // Create the AlertDialog object and return it
        Dialog dlg = builder.create();
        
        // set the gravity for the dialog and make it non-dimmer
	    Window window = dlg.getWindow();
	    WindowManager.LayoutParams wlp = window.getAttributes();
	    wlp.gravity = Gravity.TOP;
	    // Pins the dialog to the top of the screen, 140 pixels down. Clearing FLAG_DIM_BEHIND
	    // leaves the screen behind it undimmed.
	    wlp.y=140;
	    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    window.setAttributes(wlp);
	    
	    return dlg;
    }
}
