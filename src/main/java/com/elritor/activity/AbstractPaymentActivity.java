/*
 * Base for purchase screens: createOrder prices the order, records a pre-payment snapshot in
 * preferences and sends the order on a background task. Subclasses add the product-specific fields
 * through fillProductDetails. On an "ok" reply the account status is updated from the response,
 * and then the screen is notified through onServerResult.
 */
package com.elritor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;

public abstract class AbstractPaymentActivity extends DefaultAbstractActivity {
	public static final String PRODUCT_TYPE_CREDITS = "0";
	public static final String PRODUCT_TYPE_INBOX = "1";
	private int userId = -1;
	private CreateOrderTask orderTask = null;
	private BigDecimal tax = BigDecimal.ZERO;
	private BigDecimal total = BigDecimal.ZERO;
	private int quantity = 1;
	private String itemName = null;
	private BigDecimal itemPrice = null;
	
	@Override
	public void init() {
		userId = prefs.getIntPreference("pref_uid");
	}
	
	public String getItemName() {
		return itemName;
	}

	public int getQuantity() {
		return quantity;
	}

	public BigDecimal getItemPrice() {
		return itemPrice;
	}

	public BigDecimal getTax() {
		return tax;
	}
	
	@Override
	public void stop() {
		if (orderTask != null) {
			orderTask.cancel(true);
		}
		super.stop();
	}
	
	public int getUserId() {
		return userId;
	}
	
	/**
	 * Total is price times quantity, rounded half-up to cents. Tax is the "pref_user_tax" rate
	 * times that total, rounded the same way. Example: price 0.995 and quantity 3 give 2.985,
	 * which rounds to 2.99; a rate of "0.07" then gives 0.2093, which rounds to 0.21.
	 */
	public boolean createOrder(int quantity, BigDecimal price, String prodName) {
		this.quantity = quantity;
		itemName = prodName;
		itemPrice = price;
		BigDecimal qDecimal = new BigDecimal(quantity);
		total = price.multiply(qDecimal).setScale(2, BigDecimal.ROUND_HALF_UP);
		String txStr = prefs.getStringPreference("pref_user_tax");
		if (!TextUtils.isEmpty(txStr)) {
			tax = new BigDecimal(txStr).multiply(total).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		
		Bundle bundle = initRequestBundle(false);
		fillProductDetails(bundle);
		bundle.putString("pn", prodName);
		bundle.putString("q", Integer.toString(quantity));
		bundle.putString("pr", price.toString());
		// The tax key is sent only when tax is above zero.
		if (tax.compareTo(BigDecimal.ZERO) > 0)
			bundle.putString("tx", tax.toString());
		bundle.putString("tot", total.toString());
		// Saves the credit balance, a started flag and the current time in milliseconds before the
		// request goes out.
		prefs.setPreference("pref_prepayment_credits", prefs.getStringPreference("pref_real_credits"));
		prefs.setPreference("pref_payment_started", true);
		prefs.setPreference("pref_prepayment_time", new Date().getTime());
		orderTask = new CreateOrderTask();
		orderTask.execute(bundle);
		
		return true;
	}
	
	public abstract void fillProductDetails(Bundle bundle);
	public abstract String getCustom();
	
	public class CreateOrderTask extends AsyncTask<Bundle, Void, Bundle> {


        private Bundle request;

		@Override
        protected Bundle doInBackground(Bundle... params) {
        	request = params[0];
    		return networkAdapter.createOrder(request);
        }

        @Override
        protected void onPostExecute(final Bundle result) {
        	// Cleared first so that onServerResult can start a new order.
        	orderTask = null;
        	String status = result.getString("st");
    		if ("ok".equals(status)) {
    			prefs.updateStatus(result);
    		}
            onServerResult(result);
        }

        @Override
        protected void onCancelled() {
        	orderTask = null;
            onServerCancel();
        }
    }
}
