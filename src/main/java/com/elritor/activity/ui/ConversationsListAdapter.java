/*
 * Supplies conversation rows to a list view and refreshes each conversation's contact details from
 * the Android contacts provider. load must run before the adapter is used: it pulls all
 * conversations from the DataManager, substitutes an empty list for null, then runs
 * updateConversations. That method queries the mobile number, display name and thumbnail for each
 * stored contact and passes them to updateConversation, which finds the matching conversation with
 * isSameContact. A conversation is written back through the DataManager only when a value changed.
 * getView renders rows, recycling them through ViewHolder.
 */
package com.elritor.activity.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritor.DataManager;
import com.elritor.Msg;
import com.elritor.PhoneNumberFormatter;
import com.elritor.R;
import com.elritor.dao.Conversation;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConversationsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until load runs; getCount, getItem and getView all read it.
	 */
	private List <Conversation> conversations;

	@Inject DataManager dataManager;
	@Inject Msg msg;
	
	public ConversationsListAdapter(Context c) {
	    context = c;
	}
	
	public void load() {
		conversations = dataManager.getAllConversations();
		if (conversations == null) conversations = new ArrayList <Conversation> ();
		updateConversations();
	}
	
	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return conversations.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    ViewHolder viewHolder;
	    View rowView = convertView;
	    // Rows are inflated once and their child views cached in a ViewHolder tag; recycled rows
	    // skip the lookups, but every field is reset below because a recycled row may carry
	    // another conversation's styling.
	    if (rowView == null) {
	    	LayoutInflater inflater = LayoutInflater.from(context);
	    	rowView = inflater.inflate(R.layout.fragment_conversation_row, null);
	    	
	        viewHolder = new ViewHolder();
	        
	        viewHolder.text = (TextView) rowView.findViewById(R.id.conv_row_text);
	        viewHolder.count = (TextView)rowView.findViewById(R.id.new_msg_count);
	        viewHolder.sentDate = (TextView)rowView.findViewById(R.id.last_sent_date);
	        viewHolder.contactName = (TextView)rowView.findViewById(R.id.contact_name);
	        viewHolder.avatar = (ImageView) rowView.findViewById(R.id.avatar);
	        
	        rowView.setTag(viewHolder);
	    }

	    // fill data
	    viewHolder = (ViewHolder) rowView.getTag();
	    
        Conversation conversation = conversations.get(position);
        
        // we need to show the last message from the conversation in the row
        viewHolder.text.setText(conversation.getLastText());

        // show the number of new messages in the row
        if (conversation.getNewMsgCount() != null && conversation.getNewMsgCount() > 0) {
    		// Bold text and a visible badge mark unread messages; the else branch clears both so a
    		// recycled row doesn't keep them.
    		viewHolder.text.setTypeface(Typeface.DEFAULT_BOLD);
    		
    		final String RIGHT_PAD9 = " %s  ";
    		final String RIGHT_PAD10 = "  %s  ";
    		String formatStr;
    		// Counts above 9 get one leading space instead of two so the badge keeps about the
    		// same width: 5 becomes "  5  " and 12 becomes " 12  ".
    		if (conversation.getNewMsgCount() > 9) formatStr = RIGHT_PAD9;
    		else formatStr = RIGHT_PAD10;
    		
        	viewHolder.count.setText(String.format(formatStr, conversation.getNewMsgCount().toString()));
        	viewHolder.count.setVisibility(View.VISIBLE);
        	// apply custom styling
        	viewHolder.count.setTypeface(Typeface.DEFAULT_BOLD);
        	viewHolder.count.setBackgroundResource(R.drawable.notif_bg);
        } else {
        	viewHolder.text.setTypeface(Typeface.DEFAULT);
        	viewHolder.count.setText("");
        	viewHolder.count.setVisibility(View.GONE);
        }

		
        String thumbnailUri = conversation.getThumbnailUri();
		if (thumbnailUri != null) {
			viewHolder.avatar.setImageURI(Uri.parse(thumbnailUri));
		} else {
			viewHolder.avatar.setImageResource(R.drawable.person_light);
		}
		
		// prefer to show the name from contacts
		String name = conversation.getContactName();
		// Falls back to the stored phone string when no contact name is known.
		if (TextUtils.isEmpty(name)) {
			name = conversation.getContactPhoneString();
		}
		
        // apply custom styling
		viewHolder.contactName.setText(name);
		viewHolder.contactName.setTypeface(null, Typeface.BOLD);
		
        // show the time the text was sent
        viewHolder.sentDate.setText(msg.formatTimeStampString(context, conversation.getLastSendDate().getTime()));
        
	    return rowView;
	}

	private static class ViewHolder {
	    public TextView text;
	    public TextView count;
	    public TextView sentDate;
	    public TextView contactName;
	    public ImageView avatar;
	}
	
	private void updateConversations() {
		final String CONTACT_ID_SELECT =
				ContactsContract.Data.CONTACT_ID + "=?";

		// Restricts rows to phone entries of mobile type, so a contact without a mobile number
		// yields no row and its conversation is left unchanged.
		final String NUMBER_TYPE_SELECT =
				ContactsContract.CommonDataKinds.Phone.MIMETYPE 
				+ "='" +
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
				+ "' AND " +
				ContactsContract.CommonDataKinds.Phone.TYPE +
				"=" +
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		
		for (Conversation conv : conversations) {		
			String contUri = conv.getContactUri();
			// Conversations without a stored contact uri are skipped; the uri value is used as the
			// CONTACT_ID selection argument.
			if (TextUtils.isEmpty(contUri)) continue;

	        StringBuilder buf = new StringBuilder();
	        buf.append(CONTACT_ID_SELECT);
	        buf.append(" AND ");
	        buf.append(NUMBER_TYPE_SELECT);

			Cursor c = null;
			try {
				c = context.getContentResolver()
						.query(ContactsContract.Data.CONTENT_URI,
								new String[] {
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									ContactsContract.Contacts.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
									ContactsContract.Data.CONTACT_ID},
								buf.toString(), 
								new String[]{contUri}, null);
				
			    // Only the first matching row is used; columns come back in projection order:
			    // number, name, thumbnail, contact id.
			    if (c.moveToFirst()) {
			    	updateConversation(c.getString(0),
			    						c.getString(1), c.getString(2),
			    						c.getString(3));
			    }
			} catch (Exception e) {
				// A failing query is logged and the loop moves on to the next conversation;
				// finally closes the cursor either way.
				Log.e("common", "Exception ", e);
		    } finally {
		    	if (c != null)
		            c.close();
		    }
		}
			
	}

	private void updateConversation(String phone, String name,
										String thumbUri, String contactUri) {
		// get the conversation for this contact
		Conversation conversation = null;
		// The search covers every conversation, so the row fetched for one conversation updates
		// whichever conversation isSameContact accepts first.
		for (Conversation conv : conversations) {
			if (isSameContact(conv, contactUri, phone)) {
				conversation = conv;
				break;
			}
		}
		
		if (conversation != null) {
			// A field counts as changed when the stored value is empty and the new one is not, or
			// the stored value is set and differs; empty to empty is unchanged, so only real
			// changes lead to a database write.
			boolean bDifferent = false;
			if (TextUtils.isEmpty(conversation.getContactPhoneString()))
				bDifferent = !TextUtils.isEmpty(phone);
			else
				bDifferent = !conversation.getContactPhoneString().equals(phone);
			
			if (!bDifferent && TextUtils.isEmpty(conversation.getContactName()))
				bDifferent = !TextUtils.isEmpty(name);
			else if (!bDifferent && !conversation.getContactName().equals(name))
				bDifferent = true;

			if (!bDifferent && TextUtils.isEmpty(conversation.getThumbnailUri()))
				bDifferent = !TextUtils.isEmpty(thumbUri);
			else if (!bDifferent && !conversation.getThumbnailUri().equals(thumbUri))
				bDifferent = true;

			// All three fields are overwritten together and persisted in one update.
			if (bDifferent) {
				conversation.setContactPhoneString(phone);
				conversation.setThumbnailUri(thumbUri);
				conversation.setContactName(name);
				dataManager.updateConversation(conversation);
			}
		}
	}

	/**
	 * Matches by stored contact uri first; a different non-empty stored uri rules the conversation
	 * out, and only a conversation with no stored uri falls back to comparing phone strings.
	 */
	private boolean isSameContact(Conversation conv, String contactUri, String phone) {
		boolean same = true;
		// check if we have a stored uri for contact
		if (!contactUri.equals(conv.getContactUri()) ) {
			// did not match
			if (!TextUtils.isEmpty(conv.getContactUri()))
				// we have a different stored uri...cant be the same
				same = false;
			else {
				// we dont have a uri, use the phone numbers to check
            	PhoneNumberFormatter myFormatter = new PhoneNumberFormatter(conv.getContactId());
            	int countryCode = myFormatter.getCountryCode();
            	String myNum = myFormatter.getPhoneStr();
            	PhoneNumberFormatter formatter = new PhoneNumberFormatter(phone);
            	String num = formatter.getPhoneStr();
            	
            	// Formatted numbers are compared directly, then with the conversation formatter's
            	// country code prepended, e.g. code 44 and "2071234567" are tried again as
            	// "442071234567".
            	if (!myNum.equals(num)) {
    				// didnt match...try prefixing the phone string w/ country code
    				num = countryCode + num;
            		if (!myNum.equals(num)) same = false;
            	}				
			}
		}
						
		return same;
	}
}
