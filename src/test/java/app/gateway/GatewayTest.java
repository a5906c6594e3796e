/*
 * Opens a test device on CloudTest's cloud and drives Gateway through loading the configuration,
 * reading alarms, acknowledging, checking a page, sending a control value and reading a zone,
 * asserting on the raw JSON replies. Acknowledging moves alarm 0 from state 1 to 3, and the value
 * 80 sent to control 0 of zone z1 is read back, so the fake device keeps changes between calls.
 */
package app.gateway;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.CloudApp;
import cloud.CloudTest;
import cloud.TestDevices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayTest extends CloudTest {
	@Test
	public void readsTheDeviceAndKeepsWhatAnAcknowledgeChanges() {
		TestDevices.open(cloud, "d2", "hcx-1001", "hcx", "Home");
		Gateway gateway = new Gateway(CloudApp.instance.client);

		assertTrue(gateway.loadConfiguration().contains("\"firstPage\":\"z1\""));
		assertTrue(gateway.readAlarms(null).await().contains("{\"id\":0,\"state\":1}"));
		assertTrue(gateway.acknowledgeAll("1234").await().contains("{\"id\":0,\"state\":3}"));
		assertTrue(gateway.checkPage("1234").await().contains("\"ok\""));
		assertTrue(gateway.sendControl("z1", 0, 0, "{\"value\":80}", null).await().contains("\"value\":80"));
		assertTrue(gateway.readZone("z1", null).await().contains("{\"id\":0,\"value\":80}"));
	}
}
