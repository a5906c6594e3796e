package auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/** Binds service connections; connections with equal configs share one binding. */
public abstract class ServiceSupervisor {

  /** Returns whether the service is bound or being bound. */
  public abstract boolean bindService(ConnectionConfig config, ServiceConnection connection, String name);

  public abstract void unbindService(ConnectionConfig config, ServiceConnection connection, String name);

  /** Which service to bind and with which flags; equal configs name the same binding. */
  public static final class ConnectionConfig {
    private final ComponentName component;
    private final int bindFlags;

    public ConnectionConfig(ComponentName component, int bindFlags) {
      this.component = component;
      this.bindFlags = bindFlags;
    }

    public ComponentName getComponent() {
      return component;
    }

    public Intent toIntent(Context context) {
      return new Intent().setComponent(component);
    }

    public int getBindFlags() {
      return bindFlags;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof ConnectionConfig && component.equals(((ConnectionConfig) o).component)
          && bindFlags == ((ConnectionConfig) o).bindFlags;
    }

    @Override
    public int hashCode() {
      return component.hashCode() * 31 + bindFlags;
    }

    @Override
    public String toString() {
      return component.flattenToShortString();
    }
  }
}
