/*
 * Dagger 1 module that declares which activities, fragments, adapters and the notification service
 * may be member-injected from the graph. It provides one Msg per graph, built from the Application
 * passed to the constructor. complete = false lets the module rely on bindings that other modules
 * supply.
 */
package com.elritor;

import android.app.Application;

import com.elritor.activity.ui.AccountStatusActivity;
import com.elritor.activity.ui.BaseActivity;
import com.elritor.activity.ui.BuyCreditsActivity;
import com.elritor.activity.ui.ConversationsListAdapter;
import com.elritor.activity.ui.ConversationsListFragment;
import com.elritor.activity.ui.EventEnabledFragment;
import com.elritor.activity.ui.ExtendRentActivity;
import com.elritor.activity.ui.FAQActivity;
import com.elritor.activity.ui.LoginActivity;
import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.MessageListActivity;
import com.elritor.activity.ui.MessageListAdapter;
import com.elritor.activity.ui.MessagesListFragment;
import com.elritor.activity.ui.PrivateSettingsActivity;
import com.elritor.activity.ui.RegisterActivity;
import com.elritor.activity.ui.RentInboxActivity;
import com.elritor.activity.ui.SendMessageActivity;
import com.elritor.activity.ui.SendMessageActivityBase;
import com.elritor.activity.ui.SendMessageFragment;
import com.elritor.activity.ui.SettingsActivity;
import com.elritor.activity.ui.ViewMessageActivity;
import com.elritor.gcm.GcmNotificationService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        injects = {
                BaseActivity.class, MainActivity.class, SettingsActivity.class,
                PrivateSettingsActivity.class, MessageListActivity.class,
                SendMessageActivity.class, SendMessageActivityBase.class, SendMessageFragment.class, 
                EventEnabledFragment.class, ConversationsListFragment.class, 
                ConversationsListAdapter.class, MessageListAdapter.class, MessagesListFragment.class, 
                ViewMessageActivity.class, LoginActivity.class, RegisterActivity.class,
                RentInboxActivity.class, GcmNotificationService.class, FAQActivity.class,
                AccountStatusActivity.class, BuyCreditsActivity.class, ExtendRentActivity.class
        },
        complete = false
)
public class ActivityModule {

    // Set once by the constructor and read only by getMsg, which passes it to Msg.
    private Application app;

    // The Application must be given here, before the graph is built, because getMsg reads it.
    public ActivityModule(Application app) {
        this.app = app;
    }

    // @Singleton means the graph calls this at most once and then hands the same Msg to every
    // injection point.
    @Provides @Singleton public Msg getMsg() {
       return new Msg(app);
    }
}
