/*
 * Shows the conversations list through a ConversationsListAdapter and opens MessageListActivity
 * for a tapped row. onActivityCreated builds the adapter, injects both the fragment and the
 * adapter from the application's object graph, and loads the adapter. Between onStart and onStop
 * the fragment is registered on the EventBus, and its handlers reload the adapter when an "sd"
 * response finishes or conversation data changes. onResume reloads again, so changes made while
 * the fragment was stopped and receiving no events still appear.
 */
package com.elritor.activity.ui;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elritor.R;
import com.elritor.TheApp;
import com.elritor.event.DataChangedEvent;
import com.elritor.event.ServerResponseEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class ConversationsListFragment extends ListFragment {
    ConversationsListAdapter adapter;
    @Inject protected EventBus eventBus;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ConversationsListAdapter(getActivity());
        TheApp app = (TheApp) getActivity().getApplication();
        // Injection has to happen before adapter.load and before onStart, where eventBus.register
        // would throw on a null eventBus.
        app.getObjectGraph().inject(this);
        app.getObjectGraph().inject(adapter);
        adapter.load();
        setListAdapter(adapter);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversations_list, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only positive row ids open a conversation, and the id is passed to MessageListActivity
        // under the "id" extra.
        if (id > 0) {
            Intent intent = new Intent(getActivity(), MessageListActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    public void onEventMainThread(ServerResponseEvent event) {
        // Cancelled responses and operations other than "sd" leave the list unchanged.
        if ("sd".equals(event.getOperation()) && !event.isCancelled()) {
            adapter.load();
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(DataChangedEvent event) {
        if (event.isNewMessage() || event.isLastMessageChanged()) {
            adapter.load();
            adapter.notifyDataSetChanged();
        } else if (event.isLastMessageDeleted() || event.isConversationDeleted()){
            adapter.load();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStart() {
        eventBus.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload so the list reflects any changes made while the fragment was not visible.
        adapter.load();
        adapter.notifyDataSetChanged();
    }
}
