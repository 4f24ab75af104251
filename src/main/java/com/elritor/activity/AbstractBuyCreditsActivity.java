package com.elritor.activity;

import android.os.Bundle;

import com.elritor.C;

/**
 * Credit pack purchase: the packs come from the stored product list, and the order carries the
 * total number of credits bought.
 */
public class AbstractBuyCreditsActivity extends AbstractPaymentActivity {
	/**
	 * Stays 0 until setTotalCredits is called. It is sent as it is with the order.
	 */
	private int totalCredits;

	@Override
	public void init() {
		super.init();
		// Context 2 selects the FAQ entries about buying credits.
		prefs.setPreference("pref_help_context", C.help.BUY_CREDITS);
	}

	/**
	 * "credits:price;..." as the server last sent it, or null.
	 */
	public String getProductList() {
		return prefs.getStringPreference("pref_product_list");
	}

	public void setTotalCredits(int credits) {
		totalCredits = credits;
	}

	@Override
	public void fillProductDetails(Bundle bundle) {
		bundle.putString("pt", PRODUCT_TYPE_CREDITS);
		// Sent as decimal text.
		bundle.putString("tcr", Integer.toString(totalCredits));
	}

	@Override
	public String getCustom() {
		// Credit orders carry no custom value.
		return null;
	}
}
