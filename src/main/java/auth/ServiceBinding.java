/*
 * Tracks one bind to a service described by a ConnectionConfig and passes its connect and
 * disconnect events on to a set of registered ServiceConnection callbacks. bind marks the binding
 * in progress, asks the owner's tracker to bind, and posts a delayed message 1 on the owner's
 * handler. unbind and both connection callbacks cancel that message. The context, tracker,
 * handler, lock and timeout are all read from the owning ServiceBindingManager.
 */
package auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds to one service and forwards connection events to the registered callbacks.
 */
final class ServiceBinding implements ServiceConnection {

  /**
   * A HashSet, so registering the same callback twice keeps only one entry, and the order of
   * notification is not defined.
   */
  private final Set<ServiceConnection> callbacks;
  /** 1 = connected, 2 = disconnected, 3 = binding. */
  private int state;
  /**
   * Holds the result of the last bind attempt; unbind clears it, and it stays false when
   * bindWithCheck fails.
   */
  private boolean bound;
  private IBinder service;
  private ComponentName componentName;
  private final ServiceSupervisor.ConnectionConfig connectionSpec;
  private final ServiceBindingManager owner;

  public ServiceBinding(ServiceBindingManager mgr, ServiceSupervisor.ConnectionConfig spec) {
    this.owner = mgr;
    this.connectionSpec = spec;
    callbacks = new HashSet<ServiceConnection>();
    state = 2;
  }

  public final IBinder getService() {
    return service;
  }

  public final ComponentName getComponentName() {
    return componentName;
  }

  public final int getState() {
    return state;
  }

  public final boolean isBound() {
    return bound;
  }

  public final void addCallback(ServiceConnection callback, String name) {
    callbacks.add(callback);
  }

  public final boolean hasCallback(ServiceConnection callback) {
    return callbacks.contains(callback);
  }

  public final void removeCallback(ServiceConnection callback, String name) {
    callbacks.remove(callback);
  }

  public final void bind(String name) {
    // Marks the binding in progress; onServiceConnected or onServiceDisconnected later moves it to
    // 1 or 2.
    state = 3;
    boolean bound = owner.tracker.bindWithCheck(owner.context, name, this.connectionSpec.toIntent(owner.context), this, this.connectionSpec.getBindFlags());
    this.bound = bound;
    if (bound) {
      // message 1 signals a bind timeout
      Message msg = owner.handler.obtainMessage(1, this.connectionSpec);
      // The message carries connectionSpec as its object, and removeMessages uses that object to
      // find and cancel only this binding's timeout.
      owner.handler.sendMessageDelayed(msg, owner.bindTimeout);
    } else {
      state = 2;
      // An IllegalArgumentException from this unbind is swallowed, so a failed bind only leaves
      // state 2 and bound false.
      try {
        owner.tracker.unbindService(owner.context, this);
      } catch (IllegalArgumentException e) {}
    }
  }

  public final void unbind(String name) {
    // Cancels the pending timeout first, so it cannot fire for a binding that has already been
    // torn down.
    owner.handler.removeMessages(1, connectionSpec);
    owner.tracker.unbindService(owner.context, this);
    bound = false;
    state = 2;
  }

  public final boolean hasNoCallbacks() {
    return callbacks.isEmpty();
  }

  @Override
  public final void onServiceConnected(ComponentName component, IBinder binder) {
    // Runs under the owner's lock, and every callback is invoked while the lock is held.
    synchronized (owner.lock) {
      owner.handler.removeMessages(1, connectionSpec);
      service = binder;
      componentName = component;
      for (ServiceConnection callback : callbacks) {
        callback.onServiceConnected(component, binder);
      }
      // State becomes 1 only after every callback has been notified.
      state = 1;
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName component) {
    synchronized (owner.lock) {
      owner.handler.removeMessages(1, connectionSpec);
      service = null;
      // componentName keeps the disconnected component even though service is cleared.
      componentName = component;
      for (ServiceConnection callback : callbacks) {
        callback.onServiceDisconnected(component);
      }
      state = 2;
    }
  }
}
