/*
 * Base for payment screens, where a subclass sets abstractActivity to supply the user, item, tax,
 * price and custom fields. A successful server response for operation "od" stores the returned
 * order id. goToPayPal then opens a browser on the checkout URL built from those fields and closes
 * this activity. Error responses show an alert and stay on screen, and other operations go to
 * BaseActivity.
 */
package com.elritor.activity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elritor.activity.AbstractPaymentActivity;
import com.elritor.event.ServerResponseEvent;

public abstract class PaymentActivity extends BaseActivity {
	private static final String SANDBOX_BASE_URL = "https://www.sandbox.paypal.com/cgi-bin/webscr?task=checkout&cmd=_cart&upload=1&business=seller@sandbox.example&currency_code=USD&" +
			"return=https://192.168.0.11/payee/m-payment-success&cancel_return=https://192.168.0.11/payee/m-payment-cancel";
		private static final String LIVE_BASE_URL = "https://www.paypal.com/cgi-bin/webscr?task=checkout&cmd=_cart&upload=1&business=payments@payee.example&currency_code=USD&" +
				"return=https://www.payee.example/m-payment-success&cancel_return=https://www.payee.example/m-payment-cancel";
	/**
	 * Picks which of the two checkout bases goToPayPal builds on.
	 */
	private static final String BASE_URL = LIVE_BASE_URL;
	/**
	 * Stays -1 until a successful "od" response sets it.
	 */
	private volatile int orderId = -1;
	protected AbstractPaymentActivity abstractActivity;

	/**
	 * Launch browser showing payment url for the order in orderId
	 */
	private void goToPayPal() {
		// Only the item name and the custom field are Uri-encoded; the other values are appended
		// as their string forms. Example: order id 42 adds "&invoice=42".
		StringBuilder buf = new StringBuilder(BASE_URL);
		buf.append("&userid=").append(abstractActivity.getUserId());
		buf.append("&tax_cart=").append(abstractActivity.getTax().toString());
		buf.append("&item_name_1=").append(Uri.encode(abstractActivity.getItemName()));
		buf.append("&quantity_1=").append(Integer.toString(abstractActivity.getQuantity()));
		buf.append("&amount_1=").append(abstractActivity.getItemPrice());

		buf.append("&invoice=").append(Integer.toString(orderId));
		buf.append("&custom=").append(Uri.encode(abstractActivity.getCustom()));
		Log.d("http", "Posting request to paypal [" + buf.toString() + "]");
		Uri ppUrl = Uri.parse(buf.toString());
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, ppUrl);
		startActivity(launchBrowser);
		// Closing here means leaving the browser does not return to this payment screen.
		finish();
	}
	
	@Override
	public void onEventMainThread(ServerResponseEvent event) {
		if(!"od".equals(event.getOperation()))
			super.onEventMainThread(event);
		else {
			// A cancelled order request only hides the progress display.
			if(event.isCancelled())
				showProgress(false);
			else {
				Bundle result = event.getResponse();
				boolean success = true;
				// An "err" status shows the "ec" error code. Progress is hidden in both the
				// success and error paths.
				if("err".equals(result.getString("st"))) {
					success = false;
					msg.showErrorAlert(this, result.getInt("ec"), null);
				}

				showProgress(false);
				if(success) {						
					orderId = result.getInt("oid");          
					goToPayPal();
				}    			
			}
		}		
	}
}
