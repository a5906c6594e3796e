package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.EventListener;

/**
 * Stand-in for the measurement SDK's client (the served SDK's own is an internal type made from a
 * Context that talks to Google Play services): keeps what it is given and sends
 * nothing.
 */
public class MeasurementClient {
  public final List<String> events = new ArrayList<>();
  public final List<EventListener> listeners = new ArrayList<>();
  public final Map<String, Object> userProperties = new HashMap<>();
  public boolean dataCollectionEnabled = true;

  public void logEvent(String origin, String name, Bundle params) {
    events.add(origin + ":" + name);
  }

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void setUserProperty(String origin, String name, Object value, boolean setByApp) {
    userProperties.put(name, value);
  }

  public void setDataCollectionEnabled(boolean enabled) {
    dataCollectionEnabled = enabled;
  }
}
