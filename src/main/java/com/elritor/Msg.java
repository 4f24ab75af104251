/*
 * Maps numeric server error codes and message-status codes to the app's string resources, and
 * shows the text as toasts, as a dialog fragment, or as formatted timestamps. Two enums hold the
 * code-to-resource tables and are searched linearly. The lookups resolve text through the
 * Application passed in, so no Activity is needed for them. showErrorAlert builds on getErrorMsg
 * and the injected prefs to pick the text and to decide whether a contact button appears, then
 * hands off to showMsgAlert, which swaps any earlier alert fragment for a new
 * MsgAlertDialogFragment. The prefs field is filled by members injection after construction, so it
 * can still be null when a method runs.
 */
package com.elritor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elritor.activity.ui.BaseActivity;

import javax.inject.Inject;

/**
 * This class finds a error message in a local error code table according to
 * the code returned from server
 * 
 */
public class Msg {

    /**
     * Set by Msg$$InjectAdapter.injectMembers and not by the constructor; showErrorAlert checks it
     * for null before use.
     */
    @Inject
    Prefs prefs;
    /**
     * Application context used for every string lookup and for both toasts.
     */
    private Application app;

    public Msg(Application elriTorApp) {
        app=elriTorApp;
    }
    
	/**
	 * Returns null when the code has no Error entry. Returns an empty string when the entry exists
	 * but its resource lookup throws NotFoundException, because result keeps its initial "" in
	 * that case. showErrorAlert treats both the same through TextUtils.isEmpty.
	 */
	public String getErrorMsg(final int errorCode) {
		String result = "";
		Error error = Error.find(errorCode);
		if (error == null) {
			result = null;
		} else {
			try {
				result = app.getString(error.getResourceId());
			} catch (Resources.NotFoundException e) {
			    //dont care...
			}
		}

		return result;
	}

	/**
	 * Unlike the two error lookups, this does not catch Resources.NotFoundException, so an unknown
	 * id throws to the caller.
	 */
	public String getMsg(final int resourceId) {
		return app.getString(resourceId);
	}

	/**
	 * Same null versus empty-string contract as getErrorMsg, but searches the StatusUpdateError
	 * table.
	 */
	public String getStatusUpdateErrorMessage(final int errorCode) {
		String result = "";
		StatusUpdateError error = StatusUpdateError.find(errorCode);
		if (error == null) {
			result = null;
		} else {
			try {
				result = app.getString(error.getResourceId());
			} catch (Resources.NotFoundException e) {
				//we dont care...
			}
		}

		return result;
	}

    /**
     * Anchored at the bottom center and raised 150 pixels from that edge.
     */
    public void showMsgToast(final int resourceId) {
        Toast toast=Toast.makeText(app, getMsg(resourceId), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 150);
        toast.show();
    }

    /**
     * Error toasts sit at the top center, 150 pixels down, apart from message toasts, which appear
     * at the bottom.
     */
    public void showErrorToast(final int errorCode) {
        Toast toast=Toast.makeText(app, getErrorMsg(errorCode), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 150);
        toast.show();
    }

    /**
     * Server error codes, each paired with a string resource and with a flag that showErrorAlert
     * uses to decide whether the alert offers the contact button; two entries can share one
     * resource, as both credit errors do.
     */
    public enum Error {
		enNOT_ENOUGH_CREDITS(C.error.NOT_ENOUGH_CREDITS, R.string.not_enough_credits, true),
		enINVALID_PHONE_NUMBER(C.error.INVALID_PHONE_NUMBER, R.string.error_incorrect_phone, true),
                enINTERNAL_SERVER_ERROR(C.error.INTERNAL_ERROR, R.string.internal_server_error, false),
                enSESSION_EXISTS_ERROR(C.error.SESSION_ALREADY_EXISTS, R.string.session_already_exists, false),              
		enNOT_ENOUGH_CREDITS2(C.error.NOT_ENOUGH_CREDITS2, R.string.not_enough_credits, true),
		enAUTH_ERROR(C.error.AUTH_ERROR, R.string.auth_error, false),
		enUSERNAME_TAKEN(C.error.USERNAME_NOT_AVAILABLE, R.string.username_not_available, false),
		enDEVICE_ALREADY_REGISTERED(C.error.DEVICE_ALREADY_REGISTERED, R.string.device_already_registered, false),
		enDEVICE_DISABLED(C.error.DEVICE_DISABLED, R.string.device_disabled, false),
		enCELL_NUMBER_ALREADY_REGISTERED(C.error.CELL_NUMBER_ALREADY_REGISTERED, R.string.cell_number_already_registered, false),
		enREGISTRATION_FAILED(C.error.REGISTRATION_FAILED, R.string.registration_failed, false),
		enMESSAGE_WITHOUT_TEXT(C.error.MESSAGE_WITHOUT_TEXT,R.string.text_required, true),
		enINDIA_BLOCKED_AT_THIS_TIME(C.error.INDIA_BLOCKED_AT_THIS_TIME, R.string.india_currently_blocked, true),
		enNO_OPERATOR_FOR_NUMBER(C.error.NO_OPERATOR_FOR_NUMBER, R.string.no_operator_for_number, true),
                enACCOUNT_NOT_VERIFIED(C.error.ACCOUNT_NOT_VERIFIED,R.string.account_not_verified, false),
                enEMAIL_ALREADY_REGISTERED(C.error.EMAIL_ALREADY_REGISTERED, R.string.email_already_registered, false),
                enBLOCKED_ACCOUNT(C.error.BLOCKED_ACCOUNT, R.string.account_blocked, false),                
                
		enNO_INTERNET_CONN(C.error.NO_INTERNET_CONN, R.string.no_internet_conn, false),
		enNO_CONN_TO_SERVER(C.error.NO_CONN_TO_SERVER, R.string.no_conn_to_server, false);

		private int errCode;
		private int resourceId;
                private boolean allowContact;

		Error(int eCode, int txtId, boolean allow) {
			errCode = eCode;
			resourceId = txtId;
                        allowContact=allow;
		}

		public int getErrCode() {
			return errCode;
		}

		public int getResourceId() {
			return resourceId;
		}

                public boolean showContactUs() {
                    return allowContact;
                }                
		/**
		 * Linear search in declaration order that returns the first constant whose code matches,
		 * or null when none does; getErrorMsg turns that null into a null message.
		 */
		public static Error find(int errorCode) {
			for (Error err : Error.values()) {
				if (err.getErrCode() == errorCode) {
					return err;
				}
			}

			return null;
		}
    }

	/**
	 * Delivery-status codes; some come from constants and some are literals such as 113 or 200,
	 * and find compares against both kinds alike.
	 */
	public enum StatusUpdateError {
		GENERAL_ERROR(C.dao.msgerrorcode.GENERAL_ERROR, R.string.general_error),
		ABSENT_SUBSCRIBER_TEMP_ERROR(C.dao.msgerrorcode.ABSENT_SUBSCRIBER_TEMP_ERROR, R.string.absent_subscriber_temp_error),
		ABSENT_SUBSCRIBER_PERM_ERROR(C.dao.msgerrorcode.ABSENT_SUBSCRIBER_PERM_ERROR, R.string.absent_subscriber_perm_error),
		CALL_BARRED_BY_USER_ERROR(113, R.string.call_barred_by_user_error),
		PORTABILITY_ERROR(114, R.string.portability_error),
		ANTI_SPAM_REJECTION_ERROR(C.dao.msgerrorcode.ANTI_SPAM_REJECTION_ERROR, R.string.anti_spam_rejection_error),	
		HANDSET_BUSY_ERROR(116, R.string.handset_busy_error),	
		INVALID_MESSAGE_ERROR(C.dao.msgerrorcode.INVALID_MESSAGE_ERROR, R.string.invalid_message_error),	
		RECIPIENT_NUMBER_BLACKLISTED_ERROR(C.dao.msgerrorcode.RECIPIENT_NUMBER_BLACKLISTED_ERROR, R.string.recipient_number_blacklisted_error),	
		EXPIRED_MESSAGE_ERROR(C.dao.msgerrorcode.EXPIRED_MESSAGE_ERROR, R.string.expired_message_error),	
		
		UNSUPPORTED_COUNTRY_ERROR(200, R.string.unsupported_country_error),
		NETWORK_CONNECTION_ERROR(201, R.string.network_connection_error),
		UNROUTABLE_MESSAGE_ERROR(C.dao.msgerrorcode.UNROUTABLE_MESSAGE_ERROR, R.string.unroutable_message_error),
		ILLEGAL_NUMBER_ERROR(205, R.string.illegal_number_error),
		INVALID_SIGNATURE_ERROR(206, R.string.invalid_signature_error),
		NOT_ENOUGH_CREDITS_ERROR(301, R.string.not_enough_credits_error);

		private int errCode;
		private int resourceId;

		StatusUpdateError(int eCode, int msgCode) {
			errCode = eCode;
			resourceId = msgCode;
		}

		public int getErrCode() {
			return errCode;
		}

		public int getResourceId() {
			return resourceId;
		}

		/**
		 * Same first-match linear search as Error.find; null means the code is unknown.
		 */
		public static StatusUpdateError find(int errorCode) {
			for (StatusUpdateError err : StatusUpdateError.values()) {
				if (err.getErrCode() == errorCode) {
					return err;
				}
			}

			return null;
		}
	}

	public static final class returncodes {
		public static final int SEND_WHEN_ROAMING = 10001;
	}

            /**
             * The message falls back in three steps: the table text for errorCode, then
             * defaultMessage, then the internal server error string, so any empty result moves on
             * to the next source. For example, an unknown code with a null default ends with the
             * internal server error text. For a known code the contact button follows the Error
             * flag. For an unknown code it appears only when prefs is injected and holds a
             * non-empty "pref_server_id".
             */
            public void showErrorAlert(BaseActivity activity, int errorCode, String defaultMessage) {
            

        Error error=Error.find(errorCode);
        String msg=getErrorMsg(errorCode);
        if(TextUtils.isEmpty(msg))
            msg=defaultMessage;
        if(TextUtils.isEmpty(msg))
            msg=app.getString(R.string.internal_server_error);
        
        boolean showContactUs=false;
        if(error!=null)
            showContactUs=error.showContactUs();
        else if(prefs!=null) {
            String uniqId=prefs.getStringPreference("pref_server_id");
            if(!TextUtils.isEmpty(uniqId))
                showContactUs=true;
        }
        
        // Title is passed as null, so onCreateDialog builds the dialog without one.
        showMsgAlert(activity, msg, showContactUs, null, errorCode);
    }

    public void showMsgAlert(Activity activity, String message, boolean showContactUs, String title, int errorCode) {
        // Remove any currently showing alert dialog in a separate transaction
        // before showing the new one.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Only one earlier fragment is removed: the "msgAlertDialog" tag is tried first, and
        // "errorAlertDialog" only when that tag is absent.
        Fragment prev = activity.getFragmentManager().findFragmentByTag("msgAlertDialog");
        if (prev == null)
            prev = activity.getFragmentManager().findFragmentByTag("errorAlertDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // The removal is committed on the back stack before show() adds the new fragment under
        // "msgAlertDialog", so the next call to this method finds and replaces it.
        ft.addToBackStack(null);
        ft.commit();

        // Create and show the dialog.
        MsgAlertDialogFragment alert = new MsgAlertDialogFragment();
        // Setters only store plain fields; onCreateDialog reads them when the dialog is built.
        alert.setMessage(message);
        alert.setTitle(title);
        alert.setReturnCode(errorCode);
        alert.setShowContactUs(showContactUs);
        alert.show(activity.getFragmentManager(), "msgAlertDialog");
    }

    /**
     * Format timestamp of incoming message, based on time lapsed since it was
     * sent/received in a human readable format
     *
     * @param context App context
     * @param when Timestamp to be formatted
     * @return Formatted timestamp
     */
    public String formatTimeStampString(Context context, long when) {
        // Passes fullFormat false, so only the part chosen by the year and day comparison is
        // shown.
        return formatTimeStampString(context, when, false);
    }

    /**
     * Format timestamp of incoming message, based on time lapsed since it was
     * sent/received in a human readable format
     *
     * @param context App context
     * @param when Timestamp to be formatted
     * @param fullFormat Whether to use full or abbreviated date/time format
     * @return Formatted timestamp
     */
    public String formatTimeStampString(Context context, long when, boolean fullFormat) {
        // Both Time objects use the default time zone, so "today" is judged in local time.
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        // Basic settings for formatDateTime() we want for all cases.
        int format_flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT |
                DateUtils.FORMAT_ABBREV_ALL |
                DateUtils.FORMAT_CAP_AMPM;

        // If the message is from a different year, show the date and year.
        if (then.year != now.year) {
            // Year is checked first because yearDay alone would match the same calendar day in two
            // different years.
            format_flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            // If it is from a different day than today, show only the date.
            format_flags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            // Otherwise, if the message is from today, show the time.
            format_flags |= DateUtils.FORMAT_SHOW_TIME;
        }

        // Full format always shows both date and time
        if (fullFormat) {
            format_flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        // Example: a timestamp from earlier today yields only the time, one from yesterday only an
        // abbreviated date, and one from last year the date with the year. With fullFormat, every
        // case also gets both date and time.
        return DateUtils.formatDateTime(context, when, format_flags);
    }
  
    /**
     * Alert dialog whose text, title, button labels and contact-button choice are set through
     * setters before show(); button clicks are forwarded to the hosting Activity when it
     * implements MsgAlertDialogListener.
     */
    public static class MsgAlertDialogFragment extends DialogFragment {

        private String message;
        private String title;
        private int returnCode;
        private boolean showContactUs = false;
        /**
         * The positive button defaults to the contact label and the negative button to OK; the
         * setters can change either id before the dialog is created.
         */
        private int positiveBtnLabelId = R.string.alert_contact_us_button;
        private int negativeBtnLabelId = R.string.alert_ok_button;
        /**
         * Stays null when the Activity does not implement the listener; clicks then only close the
         * dialog.
         */
        MsgAlertDialogListener mListener;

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

        public void setShowContactUs(boolean b) {
            showContactUs = b;
        }

        public void setPositiveBtnLabelId(int id) {
            positiveBtnLabelId = id;
        }

        public void setNegativeBtnLabelId(int id) {
            negativeBtnLabelId = id;
        }

        public interface MsgAlertDialogListener {

            public void onMsgAlertPositiveClick(DialogFragment dialog);

            public void onMsgAlertNegativeClick(DialogFragment dialog);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                // The instanceof guard makes the listener optional, and the cast runs only on a
                // matching Activity.
                if (activity instanceof MsgAlertDialogListener)
                    mListener = (MsgAlertDialogListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement MsgAlertDialogListener");
            }

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (title != null)
                builder.setTitle(title);
            builder.setMessage(message);
            // The negative button is always present; it reports to the listener if one is set, and
            // the dialog closes either way.
            builder.setNegativeButton(negativeBtnLabelId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (mListener != null) {
                        mListener.onMsgAlertNegativeClick(MsgAlertDialogFragment.this);
                    }
                }
            });
            // The contact button is added only when showContactUs is true; otherwise the dialog
            // has a single button.
            if (showContactUs) {
                builder.setPositiveButton(positiveBtnLabelId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            mListener.onMsgAlertPositiveClick(MsgAlertDialogFragment.this);
                        }
                    }
                });
            }

            // Create the AlertDialog object and return it
            Dialog dlg = builder.create();
            // The window is read after create() so its layout params can be changed before the
            // dialog is shown.
            Window window = dlg.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Places the dialog at the top, 140 pixels down, and clears FLAG_DIM_BEHIND so the
            // screen behind it is not darkened.
            wlp.gravity = Gravity.TOP;
            wlp.y = 140;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            return dlg;

        }
    }    
}
