package com.elritor.activity;

import android.os.Bundle;

import com.elritor.C;
import com.elritor.dao.Inbox;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Extends the rental of one of the user's inboxes by a number of months, at that inbox's price.
 */
public class AbstractExtendRentActivity extends AbstractPaymentActivity {
	/**
	 * One month unless setNumMonths is called.
	 */
	private int numMonths = 1;
	private Inbox inbox;

	@Override
	public void init() {
		super.init();
		// Context 10 selects the FAQ entries about extending a rental.
		prefs.setPreference("pref_help_context", C.help.EXTEND_RENT);
	}

	/**
	 * The stored inboxes, or null when there is none.
	 */
	public AbstractAccountStatusActivity.InboxItem[] getInboxes() {
		return AbstractAccountStatusActivity.InboxItem.from(dataManager.getAllInboxes());
	}

	public void setNumMonths(int months) {
		numMonths = months;
	}

	public boolean extendRent(int quantity, String number, String productName) {
		// Kept for fillProductDetails, which reads this inbox's number and expiry.
		inbox = dataManager.findInbox(number);
		// The stored price must be a decimal number; other text throws NumberFormatException.
		return createOrder(quantity, new BigDecimal(inbox.getPrice()), productName);
	}

	/**
	 * The new expiry, in seconds as the server sends it, is the current one plus the months.
	 */
	@Override
	public void fillProductDetails(Bundle bundle) {
		Calendar expiry = Calendar.getInstance();
		expiry.setTime(inbox.getExpirationDate());
		// Calendar clamps to the end of a shorter month: Jan 31 plus one month gives the last day
		// of February.
		expiry.add(Calendar.MONTH, numMonths);
		bundle.putString("pt", PRODUCT_TYPE_INBOX);
		bundle.putString("inr", inbox.getNumber());
		// Dividing by 1000 drops the milliseconds, e.g. 1700000000999 ms becomes 1700000000.
		bundle.putString("ned", Long.toString(expiry.getTimeInMillis() / 1000));
	}

	@Override
	public String getCustom() {
		return null;
	}
}
