package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.EventListener;

/**
 * Stand-in for the measurement SDK's client (not served): keeps what it is given and sends
 * nothing. o logs an event, h adds a listener, q sets a user property, r sets data collection.
 */
public class h_2 {
  public final List<String> events = new ArrayList<>();
  public final List<EventListener> listeners = new ArrayList<>();
  public final Map<String, Object> userProperties = new HashMap<>();
  public boolean dataCollectionEnabled = true;

  public void o(String origin, String name, Bundle params) {
    events.add(origin + ":" + name);
  }

  public void h(EventListener listener) {
    listeners.add(listener);
  }

  public void q(String origin, String name, Object value, boolean setByApp) {
    userProperties.put(name, value);
  }

  public void r(boolean enabled) {
    dataCollectionEnabled = enabled;
  }
}
