package com.elritor.gcm;

import com.elritor.DataManager;
import com.elritor.Msg;
import com.elritor.Prefs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger 1 member injector that fills the three injected fields of GcmMessageHandler.
 */
public final class GcmMessageHandler$$InjectAdapter extends Binding<GcmMessageHandler>
    implements MembersInjector<GcmMessageHandler> {

  private Binding<DataManager> dataManager;
  private Binding<Msg> msg;
  private Binding<Prefs> prefs;

  public GcmMessageHandler$$InjectAdapter() {
    // Has no provide key, because an abstract class can only have its members injected.
    super(null, "members/com.elritor.gcm.GcmMessageHandler", false, GcmMessageHandler.class);
  }

  /**
   * Invoked to {@linkplain Linker#requestBinding request dependencies}.
   *
   * <p>Dependencies must be requested from the provided {@code Linker}, typically in a factory's
   * {@code attach} method. The linker and user code may use the returned bindings' {@link
   * #get}, and {@link #injectMembers} methods only within their implementations of {@link
   * #get} and {@link #injectMembers}. In other words, please treat these {@link Binding} objects as
   * opaque tokens: only pass these objects as arguments to the {@code Linker}.
   */
  @SuppressWarnings("unchecked") // We optimistically cast Binding<? extends T> to Binding<T>.
  @Override
  public void attach(Linker linker) {
    // The keys are fully qualified type names. Renaming or moving DataManager, Msg or Prefs needs
    // these strings changed too.
    dataManager = (Binding<DataManager>) linker.requestBinding("com.elritor.DataManager", GcmMessageHandler.class, getClass().getClassLoader());
    msg = (Binding<Msg>) linker.requestBinding("com.elritor.Msg", GcmMessageHandler.class, getClass().getClassLoader());
    prefs = (Binding<Prefs>) linker.requestBinding("com.elritor.Prefs", GcmMessageHandler.class, getClass().getClassLoader());
  }

  /**
   * Invoked by {@code Linker} to collect a type's dependencies in case anyone's interested.
   *
   * <p>The invoked get methods are either this type's injectable constructor and injectable fields,
   * or the constructor methods of a {@code @Provides}-annotated method on a {@code @Module}-
   * annotated class. This includes generated constructor methods.
   *
   * @param getBindings Type-specific dependencies for a constructor's parameter list or a @Provides
   *     method's parameter list. These dependencies are used to instantiate T.
   * @param injectMembersBindings Type-specific dependencies for injectable fields. Though these are
   *     rarely of direct interest, they must be returned so the caller can inject additional
   *     members on subclasses.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member bindings are listed, since the adapter has no constructor dependencies.
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(msg);
    injectMembersBindings.add(prefs);
  }

  /**
   * Injects {@code object}'s members using this adapter's bindings.
   */
  @Override
  public void injectMembers(GcmMessageHandler object) {
    // Called from the constructor of GcmMessageHandler, so these are set before any subclass code
    // runs.
    object.dataManager = dataManager.get();
    object.msg = msg.get();
    object.prefs = prefs.get();
  }

}
