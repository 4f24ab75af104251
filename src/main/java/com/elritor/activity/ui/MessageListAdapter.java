/*
 * Backs a ListView with the messages of one conversation, and wraps each Message in a MessageItem
 * that carries a delete check mark. load must run after injection and before the list asks for
 * rows, since messages is null until then. getView reuses rows of the same direction (sent or
 * received) and keeps their views in a ViewHolder. On the first layout pass it measures a default
 * bubble width, which narrows while checkboxes show. Check changes flow through isSomethingChecked
 * to the activity's enableDelete. delete removes the checked messages, or the whole conversation
 * when every message is checked.
 */
package com.elritor.activity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritor.C;
import com.elritor.DataManager;
import com.elritor.Msg;
import com.elritor.R;
import com.elritor.dao.Conversation;
import com.elritor.dao.Message;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Example: a 400 px default bubble width gives a checked width of 400 * 86 / 100 = 344 px.
	 */
	private static final int CHECKED_WIDTH_PERCENTAGE = 86;
	/**
	 * The constructor casts the given Context, so the adapter only works when hosted by a
	 * MessageListActivity.
	 */
	private MessageListActivity context;
	@Inject DataManager dataManager;
	@Inject Msg msg;
	private long conversationId = -1;
	private boolean showDelete = false;
	private Conversation conversation = null;
	private List<MessageItem> messages;
	/**
	 * Holds the last state sent to enableDelete, so the activity is told only when that state
	 * flips.
	 */
	private volatile boolean deleteEnabled = false;
	/**
	 * Both widths stay 0 until the first layout callback sets them, and all rows share them.
	 */
	private int defaultWidth = 0;
	private int checkWidth = 0;
	private volatile boolean conversationDeleted = false;
	
	public MessageListAdapter(Context ctx, long convId) {
		super();
		context = (MessageListActivity)ctx;
		conversationId = convId;
	}
	
	public void setShowDelete(boolean show) {
		// Only sets the flag; rows show or hide their checkboxes when getView binds them again.
		showDelete = show;
	}
	
	public void setCheckAll(boolean checked) {
		// Only the item flags change. On-screen checkboxes and the delete state follow when rows
		// are rebound.
		for(MessageItem item : messages)
			item.checkMarked = checked;
	}

	/**
	 * Returns nothing. The scan stops at the first checked item. Example: items [off, on, off]
	 * with deleteEnabled false cause a single enableDelete(true); a later scan that finds none
	 * causes enableDelete(false).
	 */
	public void isSomethingChecked() {
		for(MessageItem item : messages) {
			if(item.checkMarked) {
				if(!deleteEnabled) {
					deleteEnabled = true;
					context.enableDelete(true);
				}
				return;
			}
		}
		
		if(deleteEnabled) {
			deleteEnabled = false;
			context.enableDelete(false);
		}
	}
	
	public boolean isConversationDeleted() {
		return conversationDeleted;
	}
	
	public void load() {
		// A missing conversation yields an empty list. Otherwise the unread count is reset to 0
		// and saved before the messages are read, and a null message list is treated as empty.
		conversation = dataManager.findConversation(conversationId);
		if(conversation == null)
			messages = new ArrayList<MessageItem>();
		else {
			conversation.setNewMsgCount(0);
			dataManager.updateConversation(conversation);
			List<Message> msgs = dataManager.getMessages(conversationId);
			if (msgs == null)
				msgs = new ArrayList<Message>();
			messages = new ArrayList<MessageItem>(msgs.size());
			for(Message msg:msgs)
				messages.add(new MessageItem(msg, false));
		}
	}
	
	public long getConversationId() {
		return conversationId;
	}
	
	public Conversation getConversation() {
		return conversation;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(getPositionIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return messages.get(getPositionIndex(position)).message.getId();
	}
	
	public Message getMessage(int position) {
		return messages.get(getPositionIndex(position)).message;
	}
	
	private int getPositionIndex(int position) {
		// Positions past the end map to the last item. Example: with 5 messages, position 7 reads
		// index 4.
		return (position>=messages.size()?messages.size()-1:position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Same clamp as getPositionIndex.
		final int pos = (position>=messages.size()?messages.size()-1:position);
		final MessageItem item = messages.get(pos);
		final Message message = item.message;
		// a recycled row of the other direction (sent/received) can't be reused
		if(convertView != null) {
			// Relies on the root of each row layout carrying the msg_sent_row or msg_rcvd_row id.
			if(message.getIsMe() && convertView.getId() == R.id.msg_rcvd_row) {
				rowView = null;
			}  else if(!message.getIsMe() && convertView.getId() == R.id.msg_sent_row) {
				rowView = null;
			}
		}
		
		if(rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if(message.getIsMe())
				rowView = inflater.inflate(R.layout.activity_message_row_sent, null);
			else
				rowView = inflater.inflate(R.layout.activity_message_row_rcvd, null);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.bubble_text);
			viewHolder.sentDate = (TextView) rowView.findViewById(R.id.message_sent_date);
			viewHolder.check = (CheckBox) rowView.findViewById(R.id.check_row);
			// Only sent rows have a status view. Received holders leave status null, and it is
			// read only for sent messages, whose rows always come from the sent layout.
			if(message.getIsMe())
				viewHolder.status = (ImageView) rowView.findViewById(R.id.delivery_status);
			rowView.setTag(viewHolder);
		}
			
		final ViewHolder holder = (ViewHolder) rowView.getTag();
		final TextView bubble = holder.text;
		// save default bubble width
		holder.text.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Jelly Bean and later read the bubble's max width. Older versions use 75% of the
				// screen width. Example: 720 px gives a default of 540 and a checked width of 540
				// * 86 / 100 = 464.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if(defaultWidth <= 0) {
						defaultWidth = bubble.getMaxWidth();
						checkWidth = (defaultWidth * CHECKED_WIDTH_PERCENTAGE) / 100;
					}
					bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					if(defaultWidth <= 0) {
						DisplayMetrics metrics = context.getResources().getDisplayMetrics();
						int width = metrics.widthPixels;
						defaultWidth = (width * 75) / 100;
						checkWidth = (defaultWidth * CHECKED_WIDTH_PERCENTAGE) / 100;
					}
					bubble.getViewTreeObserver().removeGlobalOnLayoutListener(this);					
				}
			}
		});
		
		// The listener is replaced on each bind so it updates the item now shown in the row. It is
		// set before setChecked below, so restoring the saved state also runs isSomethingChecked.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				item.checkMarked = isChecked;
				isSomethingChecked();
			}
		});
		
		holder.text.setText(message.getText());
		if(message.getIsMe())
			holder.text.setBackgroundResource(R.drawable.blue_final);
		else
			holder.text.setBackgroundResource(R.drawable.grey_final);
		holder.sentDate.setText(msg.formatTimeStampString(context, message.getSendDate().getTime()));
		if(showDelete) {
			holder.check.setVisibility(View.VISIBLE);
			holder.check.setChecked(item.checkMarked);
			// set 'checked' text bubble width
			if(checkWidth > 0)
				holder.text.setMaxWidth(checkWidth);
		} else {
			holder.check.setVisibility(View.GONE);
			if(defaultWidth > 0)
				holder.text.setMaxWidth(defaultWidth);
		}
		
		// Set delivery status
		if(message.getIsMe()) {
			int status = message.getStatus();
			// Any other status hides the icon, so a recycled row never keeps an old icon.
			if(status == C.dao.msgstatus.FAILED) {
				holder.status.setImageResource(R.drawable.ic_list_sms_failed);
				holder.status.setVisibility(View.VISIBLE);
			} else if(status == C.dao.msgstatus.DELIVERED) {
				holder.status.setImageResource(R.drawable.ic_list_sms_success);
				holder.status.setVisibility(View.VISIBLE);
			} else
				holder.status.setVisibility(View.GONE);
		}
		
		return rowView;
	}

	/**
	 * Marks every unread message as read and saves only those that changed.
	 */
	void onStop() {
		for(MessageItem item : messages) {
			if(!item.message.getIsRead()) {
				item.message.setIsRead(true);
				dataManager.updateMessage(item.message);
			}
		}
	}
	
	/**
	 * A single pass collects the ids of checked items and keeps the unchecked ones in order.
	 * lastDeleted records whether the final list item was checked. Example: 4 items with items 2
	 * and 4 checked delete two ids, leave [1, 3], and rebuild the summary from item 3.
	 */
	public void delete() {
		synchronized(messages) {
			boolean lastDeleted = false;
			List<Long> ids = new ArrayList<Long>();
			List<MessageItem> remaingItems = new ArrayList<MessageItem>();
			int count=0;
			int size=messages.size();
			for(MessageItem item : messages) {
				count++;
				if(item.checkMarked) {
					ids.add(item.message.getId());
					if(count == size)
						lastDeleted = true;
				} else
					remaingItems.add(item);
			}	
			
			dataManager.deleteMessages(ids);
			// When every message is checked, the conversation is deleted and messages is left
			// unchanged, so no summary update follows.
			if(ids.size() == messages.size()) {
				dataManager.deleteConversation(conversation.getId());
				conversationDeleted = true;
				lastDeleted = false;
			} else
				messages = remaingItems;
			
			// the newest message was deleted: update conversation summary
			if(lastDeleted) {
				// At least one message remains here, because not all of them were deleted.
				Message lastMessage = messages.get(messages.size()-1).message;
				conversation.setLastSendDate(lastMessage.getSendDate());
				conversation.setLastStatus(lastMessage.getStatus());
				conversation.setLastText(lastMessage.getText());
				dataManager.updateConversation(conversation);
			}
		}
	}
	
	/**
	 * Keeps the check mark with its message rather than with a row view, so the mark survives row
	 * recycling.
	 */
	private class MessageItem {
		private Message message = null;
		private boolean checkMarked = false;
		public MessageItem(Message msg, boolean checked) {
			message = msg;
			checkMarked = checked;
		}
	}
	
	/**
	 * Caches the row's view lookups, and status is null on received rows.
	 */
	private static class ViewHolder {
		public TextView text;
		public TextView sentDate;
		public CheckBox check;
		public ImageView status;
	}
}
