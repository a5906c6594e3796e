package app.events;

import tracking.EventListener;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.h_2;

/**
 * Forwards every call to the held client unchanged. It adds no checks, so null arguments reach the
 * client as given.
 */
public class AppMeasurementBridge
{
  public static interface Listener extends EventListener
  {
  }


  private final h_2 measurement;

  public AppMeasurementBridge(h_2 client)
  {
    measurement = client;
  }

  public void logEvent(String origin, String name, Bundle params)
  {
    measurement.o(origin, name, params);
  }

  public void addListener(Listener listener)
  {
    measurement.h(listener);
  }

  public void setUserProperty(String origin, String name, Object value)
  {
    // The fourth argument is always true here.
    measurement.q(origin, name, value, true);
  }

  public final void setDataCollectionEnabled(boolean enabled)
  {
    measurement.r(enabled);
  }
}
