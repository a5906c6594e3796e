/*
 * One binding per config is shared by all its connections, and every access to the map goes
 * through the lock, timeout handling included. bindService either makes the binding or joins the
 * new connection to the one already there, and unbindService drops the binding once its last
 * connection leaves. Timeout messages arrive on the given looper and act only while the binding is
 * still in state 3.
 */
package auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import tracking.ConnectionTracker;

/**
 * Keeps one ServiceBinding per config. The binding is made for the first connection and dropped
 * with the last; a bind that gets no answer within bindTimeout is reported as disconnected.
 */
final class ServiceBindingManager extends ServiceSupervisor implements Handler.Callback {
  /**
   * Guards the bindings map and each binding's callbacks, against both the calling threads and the
   * handler's thread.
   */
  final Object lock = new Object();
  final Context context;
  final Handler handler;
  final ConnectionTracker tracker = ConnectionTracker.getInstance();
  final long bindTimeout;
  private final HashMap<ConnectionConfig, ServiceBinding> bindings = new HashMap<>();

  ServiceBindingManager(Context context, Looper looper, long bindTimeout) {
    // The application context keeps the manager from holding on to an activity.
    this.context = context.getApplicationContext();
    this.handler = new Handler(looper, this);
    this.bindTimeout = bindTimeout;
  }

  @Override
  public boolean bindService(ConnectionConfig config, ServiceConnection connection, String name) {
    synchronized (lock) {
      ServiceBinding binding = bindings.get(config);
      if (binding == null) {
        binding = new ServiceBinding(this, config);
        // The callback is added before bind so that the bind's outcome reaches this connection
        // too.
        binding.addCallback(connection, name);
        binding.bind(name);
        bindings.put(config, binding);
      } else {
        if (binding.hasCallback(connection)) {
          // One connection may be bound only once per config.
          throw new IllegalStateException("Connection is already bound: " + config);
        }
        binding.addCallback(connection, name);
        // In state 1 the new connection is told at once, with the binding's stored component and
        // service; in state 2 a new bind is started.
        if (binding.getState() == 1) {
          connection.onServiceConnected(binding.getComponentName(), binding.getService());
        } else if (binding.getState() == 2) {
          binding.bind(name);
        }
      }
      // Can be false when the bind did not succeed; the connection stays registered all the same.
      return binding.isBound();
    }
  }

  @Override
  public void unbindService(ConnectionConfig config, ServiceConnection connection, String name) {
    synchronized (lock) {
      ServiceBinding binding = bindings.get(config);
      if (binding == null || !binding.hasCallback(connection)) {
        throw new IllegalStateException("Connection is not bound: " + config);
      }
      binding.removeCallback(connection, name);
      // Removing the last callback unbinds and drops the entry, so a later bindService makes a
      // fresh binding.
      if (binding.hasNoCallbacks()) {
        binding.unbind(name);
        bindings.remove(config);
      }
    }
  }

  /** Message 1, keyed by the config: the bind timed out. */
  @Override
  public boolean handleMessage(Message msg) {
    // Returning false lets the handler's own handling take messages other than the timeout.
    if (msg.what != 1) {
      return false;
    }
    synchronized (lock) {
      ConnectionConfig config = (ConnectionConfig) msg.obj;
      ServiceBinding binding = bindings.get(config);
      // A timeout that arrives after the binding was dropped or left state 3 is ignored; the
      // config's component stands in when the binding has none.
      if (binding != null && binding.getState() == 3) {
        Log.e("ServiceBindingManager", "Timeout waiting for ServiceConnection callback " + config);
        ComponentName component = binding.getComponentName();
        binding.onServiceDisconnected(component != null ? component : config.getComponent());
      }
    }
    return true;
  }
}
