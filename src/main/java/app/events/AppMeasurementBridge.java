/*
 * Forwards event logging, listener registration, user properties and the data-collection switch to
 * the one MeasurementClient given at construction, with no state or checks of its own.
 */
package app.events;

import tracking.EventListener;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementClient;

public class AppMeasurementBridge
{
  public static interface Listener extends EventListener
  {
  }


  private final MeasurementClient measurement;

  public AppMeasurementBridge(MeasurementClient client)
  {
    measurement = client;
  }

  public void logEvent(String origin, String name, Bundle params)
  {
    measurement.logEvent(origin, name, params);
  }

  public void addListener(Listener listener)
  {
    measurement.addListener(listener);
  }

  public void setUserProperty(String origin, String name, Object value)
  {
    // The fourth argument is passed as true on every call, and callers cannot change it.
    measurement.setUserProperty(origin, name, value, true);
  }

  public final void setDataCollectionEnabled(boolean enabled)
  {
    measurement.setDataCollectionEnabled(enabled);
  }
}
