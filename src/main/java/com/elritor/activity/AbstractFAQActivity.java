/*
 * Holds a fixed, shared catalogue of help entries and filters it by the screen the user is on.
 * Each entry pairs a title and a text string resource with the help contexts it belongs to.
 * Screens store their context id under "pref_help_context". getHelpForCurrentContext reads that
 * value and returns, in catalogue order, every entry whose context list contains it.
 */
package com.elritor.activity;

import com.elritor.C;
import com.elritor.R;

import java.util.ArrayList;
import java.util.List;

public class AbstractFAQActivity extends DefaultAbstractActivity {
	/**
	 * Static, so the list is built once per class load and shared by every instance. The order of
	 * the add calls below is the order in which matching entries are returned.
	 */
	private static List<FAQItem> items = new ArrayList<FAQItem>();
	
	static {
		// Each array names the contexts an entry appears in. An entry with several contexts, such
		// as the how-much entry, is returned on every one of those screens.
		items.add(new FAQItem(R.string.faq_title_why, R.string.faq_text_why,
				new int [] {C.help.PUBLIC}));
		items.add(new FAQItem(R.string.faq_title_why_pay, R.string.faq_text_why_pay,
				new int [] {C.help.PUBLIC}));
		items.add(new FAQItem(R.string.faq_title_how_much, R.string.faq_text_how_much,
				new int [] {C.help.PUBLIC, C.help.SEND_MESSAGE, C.help.MAIN}));
		items.add(new FAQItem(R.string.faq_title_login_or_reg, R.string.faq_text_login_or_reg,
				new int [] {C.help.PUBLIC}));
		items.add(new FAQItem(R.string.faq_title_find_new_route, R.string.faq_text_find_new_route,
				new int [] {C.help.VIEW_MESSAGE, C.help.MESSAGE_LIST}));
		items.add(new FAQItem(R.string.faq_title_diff_send_received, R.string.faq_text_diff_send_received,
				new int [] {C.help.VIEW_MESSAGE}));
		items.add(new FAQItem(R.string.faq_title_no_delivery_receipt, R.string.faq_text_no_delivery_receipt,
				new int [] {C.help.VIEW_MESSAGE}));
		items.add(new FAQItem(R.string.faq_title_gen_error, R.string.faq_text_gen_error,
				new int [] {C.help.VIEW_MESSAGE}));
		items.add(new FAQItem(R.string.faq_title_what_pattern_means, R.string.faq_text_what_pattern_means,
				new int [] {C.help.RENT_INBOX}));
		items.add(new FAQItem(R.string.faq_title_reserve_now_pay_later, R.string.faq_text_reserve_now_pay_later,
				new int [] {C.help.RENT_INBOX}));
		items.add(new FAQItem(R.string.faq_title_rental_expired_keep_number, R.string.faq_text_rental_expired_keep_number,
				new int [] {C.help.RENT_INBOX, C.help.EXTEND_RENT}));
		items.add(new FAQItem(R.string.faq_title_inbox_use_immediately, R.string.faq_text_inbox_use_immediately,
				new int [] {C.help.RENT_INBOX}));
		items.add(new FAQItem(R.string.faq_title_country_not_in_the_list, R.string.faq_text_country_not_in_the_list,
				new int [] {C.help.RENT_INBOX}));
		items.add(new FAQItem(R.string.faq_title_extend_rent_when, R.string.faq_text_extend_rent_when,
				new int [] {C.help.EXTEND_RENT, C.help.ACCOUNT_DETAILS}));
		items.add(new FAQItem(R.string.faq_title_intl_format, R.string.faq_text_intl_format,
				new int [] {C.help.SEND_MESSAGE}));
		items.add(new FAQItem(R.string.faq_title_how_to_add_credits, R.string.faq_text_how_to_add_credits,
				new int [] {C.help.SEND_MESSAGE, C.help.MAIN, C.help.MESSAGE_LIST}));
		items.add(new FAQItem(R.string.faq_title_how_to_rent_inbox, R.string.faq_text_how_to_rent_inbox,
				new int [] {C.help.SEND_MESSAGE, C.help.MESSAGE_LIST, C.help.MAIN}));
		items.add(new FAQItem(R.string.faq_title_multiple_accounts, R.string.faq_text_multiple_accounts,
				new int [] {C.help.PUBLIC}));
		items.add(new FAQItem(R.string.faq_title_how_long_can_use_credits, R.string.faq_text_how_long_can_use_credits,
				new int [] {C.help.BUY_CREDITS, C.help.ACCOUNT_DETAILS}));
		items.add(new FAQItem(R.string.faq_title_still_have_credits_buy, R.string.faq_text_still_have_credits_buy,
				new int [] {C.help.BUY_CREDITS, C.help.ACCOUNT_DETAILS}));
		items.add(new FAQItem(R.string.faq_title_buy_credits_what_happens, R.string.faq_text_buy_credits_what_happens,
				new int [] {C.help.BUY_CREDITS}));
		items.add(new FAQItem(R.string.faq_title_rent_inbox_what_happens, R.string.faq_text_rent_inbox_what_happens,
				new int [] {C.help.RENT_INBOX, C.help.EXTEND_RENT}));
		items.add(new FAQItem(R.string.faq_title_buy_with_credit_card, R.string.faq_text_buy_with_credit_card,
				new int [] {C.help.BUY_CREDITS, C.help.RENT_INBOX, C.help.EXTEND_RENT}));
		items.add(new FAQItem(R.string.faq_title_buy_credits_how_long, R.string.faq_text_buy_credits_how_long,
				new int [] {C.help.BUY_CREDITS, C.help.RENT_INBOX, C.help.EXTEND_RENT}));
		items.add(new FAQItem(R.string.faq_title_buy_credits_were_added, R.string.faq_text_buy_credits_were_added,
				new int [] {C.help.SEND_MESSAGE}));
		items.add(new FAQItem(R.string.faq_title_another_phone_same_account, R.string.faq_text_another_phone_same_account,
				new int [] {C.help.PUBLIC}));
		items.add(new FAQItem(R.string.faq_title_access_address_book, R.string.faq_text_access_address_book,
				new int [] {C.help.PUBLIC}));
		items.add(new FAQItem(R.string.faq_title_sender_id, R.string.faq_text_sender_id,
				new int [] {C.help.SEND_MESSAGE, C.help.MAIN}));
		items.add(new FAQItem(R.string.faq_title_multiple_inboxes, R.string.faq_text_multiple_inboxes,
				new int [] {C.help.RENT_INBOX, C.help.MAIN, C.help.MESSAGE_LIST, C.help.ACCOUNT_DETAILS}));
		items.add(new FAQItem(R.string.faq_title_multiple_inboxes_same_country, R.string.faq_text_multiple_inboxes_same_country,
				new int [] {C.help.RENT_INBOX, C.help.MAIN, C.help.MESSAGE_LIST, C.help.ACCOUNT_DETAILS}));
		items.add(new FAQItem(R.string.faq_title_sign_out, R.string.faq_text_sign_out,
				new int [] {C.help.SEND_MESSAGE, C.help.MAIN}));
		
		// This entry lists nine contexts, so it is returned for each of them. Because it is added
		// last, it always comes after the other matches.
		items.add(new FAQItem(R.string.faq_title_more_questions, R.string.faq_text_more_questions,
				new int [] {C.help.SEND_MESSAGE, C.help.BUY_CREDITS, C.help.ACCOUNT_DETAILS, C.help.VIEW_MESSAGE,
				C.help.RENT_INBOX, C.help.EXTEND_RENT, C.help.MESSAGE_LIST, C.help.MAIN, C.help.PUBLIC}));
	}
	
	/**
	 * Builds a new list on each call, so callers can change the result without touching the shared
	 * catalogue. For context MAIN it returns eight entries: how_much, how_to_add_credits,
	 * how_to_rent_inbox, sender_id, multiple_inboxes, multiple_inboxes_same_country, sign_out and
	 * more_questions. No entry lists C.help.LOGIN or C.help.REGISTER, so for those contexts the
	 * result is empty.
	 */
	public List<FAQItem> getHelpForCurrentContext() {
		int contextId = prefs.getIntPreference("pref_help_context");
		List<FAQItem> result = new ArrayList<FAQItem>();
		for (FAQItem item : items) {
			if (item.matchContext(contextId))
				result.add(item);
		}
		return result;
	}
	
	/**
	 * One help entry: two resource ids and the context ids it is listed under. It is static so the
	 * static block can create it without an enclosing activity.
	 */
	public static class FAQItem {
		int titleId;
		int textId;
		int [] contextIds;
		
		/**
		 * Keeps the passed array itself, so changes made to that array after construction change
		 * which contexts match.
		 */
		FAQItem(int title, int text, int[] c) {
			titleId = title;
			textId = text;
			contextIds = c;
		}
		
		public int getTitleId() {
			return titleId;
		}
		
		public int getTextId() {
			return textId;
		}
		
		/**
		 * Scans linearly and returns true at the first equal id. A null context array, or an id
		 * not in it, gives false. Example: an entry built with {SEND_MESSAGE, MAIN} matches MAIN
		 * at index 1 and does not match PUBLIC.
		 */
		public boolean matchContext(int c) {
			boolean found = false;
			if (contextIds != null) {
				for (int i = 0; i < contextIds.length; i++) {
					if (contextIds[i] == c)
						return true;
				}
			}
			return found;
		}
	}
}
