/*
 * Supplies the inbox rental screen. init builds a name-sorted list of countries the user may rent
 * in, and searchNumbers looks up available numbers on a background task. The chosen number is sent
 * with the order through the inherited createOrder. fillProductDetails marks the order as an inbox
 * product and adds the number set by setSelectedNumber, so that number must be set before
 * createOrder is called.
 */
package com.elritor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritor.C;
import com.elritor.dao.Inbox;
import com.elritor.dao.InboxCountry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbstractRentInboxActivity extends AbstractPaymentActivity {
	private String selectedNumber;
	
	public void setSelectedNumber(String num) {
		selectedNumber = num;
	}
	
	@Override
	public void init() {
		prefs.setPreference("pref_help_context", C.help.RENT_INBOX);
		List<InboxCountry> cntries = dataManager.getAllInboxCountries();
		List<Inbox> inboxes = dataManager.getAllInboxes();
		boolean allowMultiInbox = prefs.getBooleanPreference("pref_multi_inbox");
		// Without multi-inbox permission, hide countries the user already has an inbox in
		if (inboxes != null && !allowMultiInbox) {
			// Example: with an inbox in "US" and countries US and GB, only GB is kept. When
			// getAllInboxes returns null, no filtering happens.
			List<InboxCountry> cs = new ArrayList<InboxCountry>();
			for (InboxCountry c : cntries) {
				boolean bExists = false;
				for (Inbox inbox : inboxes) {
					if (inbox.getCountryAbbrev().equals(c.getAbbrev())) {
						bExists = true;
						break;
					}
				}
				if (!bExists)
					cs.add(c);
			}
			cntries = cs;
		}
		countries = new CountryItem[cntries.size()];
		int ind = 0;
		for (InboxCountry c : cntries) {
			countries[ind] = new CountryItem(c.getAbbrev(), c.getName(), c.getPrice());
			ind++;
		}
		// Sorts with CountryItem.compareTo, that is, by country name.
		Arrays.sort(countries);
	}
	
	@Override
	public void stop() {
		super.stop();
	}
	
	private CountryItem[] countries;
	private SearchNumberTask searchTask;	
	private String[] numbers;
	
	public CountryItem[] getCountryList() {
		return countries;
	}
	
	public String[] getNumbers() {
		return numbers;
	}
	
	public void searchNumbers(String countryCode, String pattern) {
		Bundle bundle = initRequestBundle(false);
		bundle.putString("cc", countryCode);
		bundle.putString("npn", pattern);
		searchTask = new SearchNumberTask();
		searchTask.execute(bundle);
	}
	
	public class CountryItem implements Comparable<CountryItem> {
		private String countryCode;
		private String name;
		private String price;
		
		public CountryItem(String cc, String n, String p) {
			countryCode = cc;
			name = n;
			price = p;
		}
		
		public String getCountryCode() {
			return countryCode;
		}
		
		public String getName() {
			return name;
		}
		
		public String getPrice() {
			return price;
		}
		
		@Override
		public String toString() {
			// Example: the name "Canada" and the price "5.00" give "Canada ($5.00)".
			return new StringBuilder(name).append(" ($").append(price).append(")").toString(); 
		}

		@Override
		public int compareTo(CountryItem other) {	
			return name.compareTo(other.name);
		}
	}
	
	public class SearchNumberTask extends AsyncTask<Bundle, Void, Bundle> {
        private Bundle request;

		@Override
        protected Bundle doInBackground(Bundle... params) {
        	request = params[0];
    		return networkAdapter.searchNumber(request);
        }

        @Override
        protected void onPostExecute(final Bundle result) {
        	searchTask = null;
        	String status = result.getString("st");
    		// numbers is replaced only on an "ok" status, and for any other status the previous
    		// numbers stay. A list such as "111;222" splits into two entries, and an empty or
    		// missing list leaves numbers null.
    		if ("ok".equals(status)) {
    			String nums = result.getString("ins");	
    			
    			numbers = null;
    			if (!TextUtils.isEmpty(nums)) {
    				numbers = nums.split(";");
    			}
    		}
            onServerResult(result);
        }

        @Override
        protected void onCancelled() {
        	searchTask = null;
            onServerCancel();
        }
    }


	@Override
	public String getCustom() {
		return null;
	}

	@Override
	public void fillProductDetails(Bundle bundle) {
		bundle.putString("pt", PRODUCT_TYPE_INBOX);
		bundle.putString("inr", selectedNumber);
		
	}
}
