package app.analytics;

import android.os.Bundle;

/** Receives each analytics event with its parameters. */
public interface AnalyticsListener {
  void onEvent(String name, Bundle params);
}
