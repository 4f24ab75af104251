/*
 * Lets the user pick a credit pack and a quantity, then starts a purchase through the injected
 * AbstractBuyCreditsActivity. onCreate parses the pack list, sorts it by credits and binds each
 * pack to a radio button in the layout's group, hiding unused buttons. updateCart tracks the
 * chosen pack by radio id, and checkout computes the total credits and hands quantity and unit
 * price to createOrder. The helper is installed as abstractActivity and initialised before packs
 * are built, and it is stopped in onStop.
 */
package com.elritor.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractBuyCreditsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class BuyCreditsActivity extends PaymentActivity {

	/**
	 * Filled by the injection adapter; onCreate also stores it in the inherited abstractActivity
	 * so base-class code drives the same object.
	 */
	@Inject AbstractBuyCreditsActivity abstractBuyCreditsActivity;
	private List <Product> products = new ArrayList <Product> (4);
	
	private BigDecimal tax = BigDecimal.ZERO;
	private volatile int orderId = -1;
	/**
	 * Currently selected pack: set to the smallest pack in onCreate, replaced by updateCart and
	 * read by checkout.
	 */
	private Product product = null;
	
	private class Product {
		int optionId;
		int credits;
		BigDecimal price;
		String name;
		/**
		 * Credits parse as an int and the price is rounded to two places half-up, e.g. "6" becomes
		 * 6.00 and "1.005" becomes 1.01.
		 */
		Product(String c, String p, String n) {
			credits = Integer.parseInt(c);
			price = new BigDecimal(p).setScale(2, BigDecimal.ROUND_HALF_UP);
			name = n;
		}
		int getCredits() { return credits; }
		BigDecimal getPrice() { return price; }
		String getName() { return name; }
		void setOptionId(int id) {optionId = id; }
		int getOptionId() { return optionId; }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_credits);

		abstractActivity = abstractBuyCreditsActivity;
		abstractActivity.init();

		setDefaultTitle( getString(R.string.title_activity_payment) );
		
		final EditText quantityField = (EditText) findViewById(R.id.package_quantity);
		quantityField.setText("1");
		quantityField.setCursorVisible(false);
		quantityField.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 quantityField.setCursorVisible(true);
             }
        });
		
	    RadioGroup packsGroup = (RadioGroup) findViewById(R.id.packs_radio);
	    String packs = abstractBuyCreditsActivity.getProductList();
		int radioCount = packsGroup.getChildCount();
		// format is credits:price;...
		
		// default in case no product list is available
		final String DEFAULT_PACKS = "15:1;100:6;200:10";
		// Entries are credits:price separated by semicolons; the default yields packs of 15
		// credits at 1.00, 100 at 6.00 and 200 at 10.00.
		if (TextUtils.isEmpty(packs)) packs = DEFAULT_PACKS;

		String [] prods = packs.split(";");
		for (String prod : prods) {
			String [] parts = prod.split(":");
			String txt = getString(R.string.msg_credits_product).replace("%s", parts[0]);
			Product newProduct = new Product(parts[0], parts[1], txt);
			products.add(newProduct);
    	}
		
		// sort the products by credits quantity
		Collections.sort(products, new Comparator<Product>() {
			@Override
			public int compare(Product p1, Product p2) {
				final int BEFORE = -1;
			    final int EQUAL = 0;
			    final int AFTER = 1;

			    int w1 = p1.getCredits();
			    int w2 = p2.getCredits();
			    
			    if(w1 < w2) return BEFORE;
			    if(w1 > w2) return AFTER;
			    return EQUAL;
			}

			@Override
			public boolean equals(Object other) {
				return false;
			}
		});
		int count = 0;
		View focusView = null;
		
    	// Packs are matched to radio buttons by position after sorting, so the smallest pack goes
    	// to the first button and is preselected; each button's id is stored so updateCart can map
    	// a click back to its pack.
    	for (Product prod : products) {
    		RadioButton radioBtn = (RadioButton)packsGroup.getChildAt(count);
    		prod.setOptionId(radioBtn.getId());
    		String priceStr = getString(R.string.msg_credits_price).replace("%s", prod.getPrice().toString());
    		radioBtn.setText(prod.getName() + priceStr);
			if (count == 0) {
				radioBtn.setChecked(true);
				focusView = radioBtn;
				product = prod;
			} else {
				radioBtn.setChecked(false);
			}
			count++;
	    }
    	
    	// make the rest unselectable and invisible
    	for (int i = count; i < radioCount; i++) {
    		// Buttons beyond the number of packs are set to GONE, so only real packs are offered.
    		packsGroup.getChildAt(i).setVisibility(View.GONE);
    	}
	    
		focusView.requestFocus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.buy_credits, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// make sure we close the softkeyboard when the screen is left
		hideSoftKeyboard(BuyCreditsActivity.this);
	}

	@Override
	protected void onStop() {
		// The helper is stopped before the base class runs its own onStop.
		abstractActivity.stop();
		super.onStop();
	}

	@Override
	protected void initProgressSupport() {
		formView = findViewById(R.id.payment_form);
		statusView = findViewById(R.id.payment_status);
		statusMessageView = (TextView) findViewById(R.id.payment_status_message);
	}

	/**
	 * Click handler for the pack buttons; the selection stays unchanged if the view's id matches
	 * no pack.
	 */
	public void updateCart(View view) {
		for (Product prod : products) {
			if (view.getId() == prod.getOptionId()) {
				product = prod;
				break;
			}
		}
	}
	
	public void checkout(View view) {
		EditText text = (EditText)findViewById(R.id.package_quantity);
		int quantity = 1;
		try {
			// Empty, non-numeric, zero or negative input falls back to a quantity of 1.
			quantity = Integer.parseInt(text.getText().toString());
			if (quantity <= 0) quantity = 1;
		} catch (NumberFormatException e) {}

		showProgress(true);
		
		// Total credits is pack credits times quantity, e.g. the 100-credit pack with quantity 3
		// gives 300; createOrder receives the unit price, not the total.
		abstractBuyCreditsActivity.setTotalCredits(product.getCredits() * quantity);

		abstractActivity.createOrder(quantity, product.getPrice(), product.getName());
	}



}
