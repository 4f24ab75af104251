package com.elritor.activity.ui;

import android.app.Activity;
import android.app.Fragment;

import com.elritor.Msg;
import com.elritor.TheApp;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * A fragment injected from TheApp and on the event bus while started.
 */
public class EventEnabledFragment extends Fragment {
    @Inject protected Msg msg;
    @Inject protected EventBus eventBus;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((TheApp) activity.getApplication()).getObjectGraph().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a stopped fragment gets no events.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }
}
