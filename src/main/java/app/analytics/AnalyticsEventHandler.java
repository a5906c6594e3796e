package app.analytics;

import android.os.Bundle;

/** Logs an analytics event. */
public interface AnalyticsEventHandler {
  void logEvent(String name, Bundle params);
}
