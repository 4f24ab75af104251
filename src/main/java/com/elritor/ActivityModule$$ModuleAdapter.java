/*
 * Dagger 1 module adapter for ActivityModule. It lists the member-injection keys the module
 * declares and registers one binding, keyed com.elritor.Msg, whose get calls the module's getMsg.
 * The binding's singleton flag lets the graph keep the first Msg it builds and reuse it.
 */
package com.elritor;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
  /**
   * Holds one entry per class in the module's injects list, each prefixed members/ so it names a
   * member-injection key, not a provider key; it has to stay in step with the annotation.
   */
  private static final String[] INJECTS = { "members/com.elritor.activity.ui.BaseActivity", "members/com.elritor.activity.ui.MainActivity", "members/com.elritor.activity.ui.SettingsActivity", "members/com.elritor.activity.ui.PrivateSettingsActivity", "members/com.elritor.activity.ui.MessageListActivity", "members/com.elritor.activity.ui.SendMessageActivity", "members/com.elritor.activity.ui.SendMessageActivityBase", "members/com.elritor.activity.ui.SendMessageFragment", "members/com.elritor.activity.ui.EventEnabledFragment", "members/com.elritor.activity.ui.ConversationsListFragment", "members/com.elritor.activity.ui.ConversationsListAdapter", "members/com.elritor.activity.ui.MessageListAdapter", "members/com.elritor.activity.ui.MessagesListFragment", "members/com.elritor.activity.ui.ViewMessageActivity", "members/com.elritor.activity.ui.LoginActivity", "members/com.elritor.activity.ui.RegisterActivity", "members/com.elritor.activity.ui.RentInboxActivity", "members/com.elritor.gcm.GcmNotificationService", "members/com.elritor.activity.ui.FAQActivity", "members/com.elritor.activity.ui.AccountStatusActivity", "members/com.elritor.activity.ui.BuyCreditsActivity", "members/com.elritor.activity.ui.ExtendRentActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ActivityModule$$ModuleAdapter() {
    // complete false lets the module depend on bindings it does not provide itself.
    super(INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES /*includes*/, false /*complete*/, false /*library*/);
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    // module is the ActivityModule instance the base class holds, so Msg is built from that
    // instance's Application.
    map.put("com.elritor.Msg", new GetMsgProvidesAdapter(module));
  }

  public static final class GetMsgProvidesAdapter extends Binding<Msg> implements Provider<Msg> {
    private final ActivityModule module;

    public GetMsgProvidesAdapter(ActivityModule module) {
      // true marks the binding as a singleton, to match @Singleton on getMsg; the last argument
      // names the providing method the binding comes from.
      super("com.elritor.Msg", null, true, "com.elritor.ActivityModule.getMsg()");
      this.module = module;
      setLibrary(false);
    }

    @Override 
    public Msg get() {
      return module.getMsg();
    }
  }
}
