/*
 * Declares the graph module that supplies preferences, the event bus, the network adapter and the
 * application context, all built around the Application passed to the constructor. complete =
 * false lets the injected classes depend on bindings this module does not provide, and library =
 * true allows provisions that nothing uses.
 */
package com.elritor;

import android.app.Application;
import android.content.Context;

import com.elritor.activity.DefaultAbstractActivity;
import com.elritor.activity.ui.EventEnabledFragment;
import com.elritor.connect.NetworkAdapter;
import com.elritor.connect.ElriTorNetworkAdapter;
import com.elritor.gcm.BonusHandler;
import com.elritor.gcm.ContactUsResponseHandler;
import com.elritor.gcm.CreditsUpdateHandler;
import com.elritor.gcm.GcmMOMessageHandler;
import com.elritor.gcm.GcmMTUpdateHandler;
import com.elritor.gcm.InboxExpiredHandler;
import com.elritor.gcm.InboxUpdateHandler;
import com.elritor.gcm.InboxWarningHandler;

import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

@dagger.Module(complete = false,
        injects = {
				Prefs.class,
				Msg.class,
				ACRAPostSender.class,

				DefaultAbstractActivity.class,

				//Gcm messages
				GcmMOMessageHandler.class,
				GcmMTUpdateHandler.class,
				InboxUpdateHandler.class,
				InboxWarningHandler.class,
				InboxExpiredHandler.class,
				CreditsUpdateHandler.class,
				ContactUsResponseHandler.class,
				BonusHandler.class,

				EventEnabledFragment.class

        },
        library = true
)
public class CommonModule
{
	// The only state; getPrefs and getAppContext both read it, so it must be non-null before
	// either is called.
	private Application app;

	public CommonModule(Application elriTorApp)
	{
		this.app = elriTorApp;
	}


    @Provides @Singleton
    public Prefs getPrefs()
    {
        return new Prefs(app);
    }

    @Provides @Singleton
    public EventBus provideBus()
    {
        // Returns the library's process-wide default bus, so code that calls EventBus.getDefault()
        // directly sees the same instance as injected code.
        return EventBus.getDefault();
    }

	@Provides @Singleton
	public NetworkAdapter getNetworkAdapter()
	{
		return new ElriTorNetworkAdapter();
	}


    // No @Singleton: each injection calls getApplicationContext afresh.
    @Provides
    public Context getAppContext()
    {
        return app.getApplicationContext();
    }
}
