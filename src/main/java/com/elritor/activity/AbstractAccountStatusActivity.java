package com.elritor.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.elritor.C;
import com.elritor.dao.Inbox;

import java.util.Date;
import java.util.List;

/**
 * Account status: the stored credits and rented inboxes, refreshed from the server's status.
 */
public class AbstractAccountStatusActivity extends DefaultAbstractActivity {
	/**
	 * Not null while a status request runs.
	 */
	private StatusTask statusTask = null;

	@Override
	public void init() {
		// Context 12 selects the FAQ entries about the account.
		prefs.setPreference("pref_help_context", C.help.ACCOUNT_DETAILS);
	}

	@Override
	public void stop() {
		if (statusTask != null) {
			// After cancel, onCancelled runs instead of onPostExecute. It clears the field and
			// reports the cancellation.
			statusTask.cancel(true);
		}
		super.stop();
	}

	public String getCredits() {
		return prefs.getStringPreference("pref_real_credits");
	}

	public InboxItem[] getInboxes() {
		return InboxItem.from(dataManager.getAllInboxes());
	}

	/**
	 * The reply arrives as a ServerResponseEvent for operation "st", after the status is stored.
	 */
	public void refreshStatus() {
		// Only one status request runs at a time. Calls made while one runs are ignored.
		if (statusTask == null) {
			statusTask = new StatusTask();
			statusTask.execute(initRequestBundle(false));
		}
	}

	/**
	 * One rented inbox as the screens show it.
	 */
	public static class InboxItem {
		private final String number;
		private final String country;
		private final String price;
		private final Date expirationDate;

		InboxItem(Inbox inbox) {
			number = inbox.getNumber();
			country = inbox.getCountryAbbrev();
			price = inbox.getPrice();
			expirationDate = inbox.getExpirationDate();
		}

		/**
		 * Null for an empty list, as the screens expect.
		 */
		static InboxItem[] from(List<Inbox> inboxes) {
			// An empty list also gives null, so callers test for null, not for length.
			if (inboxes == null || inboxes.isEmpty()) {
				return null;
			}
			InboxItem[] items = new InboxItem[inboxes.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = new InboxItem(inboxes.get(i));
			}
			return items;
		}

		public String getNumber() {
			return number;
		}

		public String getCountry() {
			return country;
		}

		public String getPrice() {
			return price;
		}

		public Date getExpirationDate() {
			return expirationDate;
		}
	}

	/**
	 * Fetches the status off the main thread, then stores it and reports it on the main thread.
	 */
	public class StatusTask extends AsyncTask<Bundle, Void, Bundle> {
		@Override
		protected Bundle doInBackground(Bundle... params) {
			return networkAdapter.getStatus(params[0]);
		}

		@Override
		protected void onPostExecute(final Bundle result) {
			// Cleared before the result is handled, so the handler can start a new refresh.
			statusTask = null;
			// Only an "ok" reply is stored. Any other reply is still passed to onServerResult.
			if ("ok".equals(result.getString("st"))) {
				prefs.updateStatus(result);
			}
			onServerResult(result);
		}

		@Override
		protected void onCancelled() {
			statusTask = null;
			onServerCancel();
		}
	}
}
