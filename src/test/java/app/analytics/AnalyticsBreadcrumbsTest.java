/*
 * Checks two things. AnalyticsBreadcrumbs records events as prefixed JSON strings, but only once a
 * listener is set. AppMeasurementBridge forwards event logging, user properties and the
 * data-collection switch to the measurement client. Robolectric supplies working Bundle and JSON
 * classes on the JVM.
 */
package app.analytics;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.events.AppMeasurementBridge;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsBreadcrumbsTest {
  @Test
  public void eventsBecomeStampedBreadcrumbsOnceASinkIsSet() throws Exception {
    Bundle params = new Bundle();
    params.putString("screen", "home");
    params.putInt("count", 2);
    AnalyticsBreadcrumbs crumbs = new AnalyticsBreadcrumbs();
    List<String> recorded = new ArrayList<>();
    // This event is sent before any listener exists and is dropped rather than buffered, so only
    // one record is expected below.
    crumbs.onEvent("dropped", params);
    crumbs.setListener(recorded::add);
    crumbs.onEvent("open", params);

    assertEquals(1, recorded.size());
    // Each record is the four-character "$A$:" prefix followed by JSON, which is why substring(4)
    // is used to reach the object.
    assertTrue(recorded.get(0).startsWith("$A$:"));
    JSONObject json = new JSONObject(recorded.get(0).substring(4));
    assertEquals("open", json.getString("name"));
    assertEquals("home", json.getJSONObject("parameters").getString("screen"));
    // The int put into the Bundle comes out as a JSON number, not as a string.
    assertEquals(2, json.getJSONObject("parameters").getInt("count"));
  }

  @Test
  public void bridgePassesCallsToTheMeasurementClient() {
    MeasurementClient client = new MeasurementClient();
    AppMeasurementBridge bridge = new AppMeasurementBridge(client);
    bridge.logEvent("app", "open", new Bundle());
    bridge.setUserProperty("app", "plan", "pro");
    bridge.setDataCollectionEnabled(false);
    // The client stores each logged event as "origin:name", so origin "app" and name "open" give
    // "app:open".
    assertEquals(List.of("app:open"), client.events);
    assertEquals("pro", client.userProperties.get("plan"));
    assertFalse(client.dataCollectionEnabled);
  }
}
