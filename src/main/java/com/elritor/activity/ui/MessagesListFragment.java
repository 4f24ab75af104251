/*
 * Shows one conversation's messages. It builds a MessageListAdapter from the intent's conversation
 * id, injects it, loads it and hands it to a hosting MessageListActivity, which also receives item
 * clicks.
 */
package com.elritor.activity.ui;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elritor.R;
import com.elritor.TheApp;

/**
 * A fragment listing the messages of the conversation whose id is passed
 * in the hosting activity's intent extras.
 */
public class MessagesListFragment extends ListFragment {

	private MessageListAdapter adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The conversation id is read from the "id" long extra of the hosting activity's intent.
		long id = getActivity().getIntent().getExtras().getLong("id");
		adapter = new MessageListAdapter(getActivity(), id);
		TheApp app = (TheApp)getActivity().getApplication();
		app.getObjectGraph().inject(this);
		// The adapter must be injected before load, because load reads from dataManager.
		app.getObjectGraph().inject(adapter);
        adapter.load();
        setListAdapter(adapter);
        getListView().setVerticalFadingEdgeEnabled(true);
        if(getActivity() instanceof MessageListActivity) {
        	MessageListActivity a = (MessageListActivity)getActivity();
        	// The activity gets the same adapter instance that the list shows.
        	a.setAdapter(adapter);
        }
	}

	public MessagesListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_messages_list, container, false);
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Clicks are forwarded only when the host is a MessageListActivity; otherwise they are
        // ignored.
        if(getActivity() instanceof MessageListActivity) {
        	MessageListActivity a = (MessageListActivity)getActivity();
        	a.handleListItemClick(l, v, position, id);
        }
    }
}
