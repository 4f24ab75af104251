/*
 * Screen for searching and renting an inbox number, with the injected AbstractRentInboxActivity
 * doing the searches and orders. onCreate fills the country spinner and hides number selection.
 * searchNumbers sends a country code and pattern, and an "sn" response shows the numbers found or
 * a no-numbers message. checkout reads the months, country and number and asks for an order. Other
 * responses go to PaymentActivity, which handles order creation by opening checkout.
 */
package com.elritor.activity.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractRentInboxActivity;
import com.elritor.activity.AbstractRentInboxActivity.CountryItem;
import com.elritor.event.ServerResponseEvent;

import java.math.BigDecimal;

import javax.inject.Inject;

public class RentInboxActivity extends PaymentActivity {
	@Inject AbstractRentInboxActivity abstractRentInboxActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_inbox);

		// The injected field must already be set here, or init fails. PaymentActivity reads
		// abstractActivity when building the checkout URL.
		abstractActivity = abstractRentInboxActivity;
		abstractActivity.init();

		setDefaultTitle(getString(R.string.title_activity_rent_inbox));
		// The number row stays hidden until a search succeeds.
		findViewById(R.id.choose_number_row).setVisibility(View.GONE);
		Spinner spinner = (Spinner)findViewById(R.id.country_spinner);
		ArrayAdapter<CountryItem> adapter = new ArrayAdapter<CountryItem>(this, android.R.layout.simple_spinner_item,
				abstractRentInboxActivity.getCountryList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		EditText text  = (EditText)findViewById(R.id.number_of_months);
		// The months field starts at 3.
		text.setText("3");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.rent_inbox, menu);
		return true;
	}

	@Override
	protected void initProgressSupport() {
		// Provides the form, status panel and status text views that the progress display switches
		// between.
		formView = findViewById(R.id.rent_inbox_form);
		statusView = findViewById(R.id.rent_inbox_status);
		statusMessageView = (TextView) findViewById(R.id.rent_inbox_status_message);
	}

	@Override
	public void onEventMainThread(ServerResponseEvent event) {
		// Any cancelled event, whatever its operation, only hides progress here and is not passed
		// to PaymentActivity.
		if(event.isCancelled())
			showProgress(false);
		else {
			if(!"sn".equals(event.getOperation()))
				super.onEventMainThread(event);
			else {
				Bundle result = event.getResponse();
				boolean success = true;
				if("err".equals(result.getString("st"))) {
					success = false;
					msg.showErrorAlert(this, result.getInt("ec"), null);
				}

				showProgress(false);
				if(success) {
					findViewById(R.id.choose_number_row).setVisibility(View.VISIBLE);
					String phoneNumbers[] = abstractRentInboxActivity.getNumbers();
					// An empty but non-null array still takes this branch and shows an empty
					// number spinner.
					if(phoneNumbers != null) {
						findViewById(R.id.number_months_row).setVisibility(View.VISIBLE);
						findViewById(R.id.rent_number_button).setVisibility(View.VISIBLE);
						findViewById(R.id.select_number_lbl).setVisibility(View.VISIBLE);
						findViewById(R.id.no_numbers_found).setVisibility(View.GONE);
						Spinner spinner = (Spinner)findViewById(R.id.number_spinner);
						spinner.setVisibility(View.VISIBLE);
						ArrayAdapter<String > adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
								phoneNumbers);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter);						
					} else {
						findViewById(R.id.no_numbers_found).setVisibility(View.VISIBLE);
						findViewById(R.id.select_number_lbl).setVisibility(View.GONE);
						findViewById(R.id.number_spinner).setVisibility(View.GONE);
						findViewById(R.id.number_months_row).setVisibility(View.GONE);
						findViewById(R.id.rent_number_button).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * The pattern may be empty. Progress is shown before the search request goes out.
	 */
	public void searchNumbers(View view) {
		Spinner spinner = (Spinner)findViewById(R.id.country_spinner);
		CountryItem countryItem = (CountryItem)spinner.getSelectedItem();       
		EditText patternView	= (EditText)findViewById(R.id.number_pattern);
		String pattern			= patternView.getText().toString();
		showProgress(true);
		abstractRentInboxActivity.searchNumbers(countryItem.getCountryCode(), pattern);
	}

	public void checkout(View view) {
		EditText text  = (EditText)findViewById(R.id.number_of_months);
		int quantity;

		// Invalid or non-positive input becomes 1. Example: "abc" gives 1, "0" or "-2" gives 1,
		// and "6" gives 6.
		try {
			quantity = Integer.parseInt(text.getText().toString());
			if(quantity <= 0)
				quantity = 1;
		}
		catch(NumberFormatException e) {
			quantity = 1;
		}

		Spinner countrySpinner = (Spinner)findViewById(R.id.country_spinner);
		CountryItem countryItem = (CountryItem)countrySpinner.getSelectedItem();

		Spinner numberSpinner = (Spinner)findViewById(R.id.number_spinner);
		String number = (String)numberSpinner.getSelectedItem();
		// The selected number is stored on the helper before the order is created.
		abstractRentInboxActivity.setSelectedNumber(number);
		
		showProgress(true);
		// The product name replaces every "%s" in the string resource with the chosen number.
		// Example: a template "Inbox %s" gives "Inbox " followed by the number.
		abstractActivity.createOrder(quantity, new BigDecimal(countryItem.getPrice()), getString(R.string.inbox_number_product_name).replace("%s", number));
	}
}
