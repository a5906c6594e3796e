package app.gateway;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppContext;
import app.core.CloudApp;
import cloud.CloudServer;
import com.jalrerio.cloudapp.android.devices.PortraitDeviceActivity;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayTest {
	private static CloudServer cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = CloudServer.start(0, new File("stubs/cloud/cloud-data.json"));
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Test
	public void readsTheDeviceAndKeepsWhatAnAcknowledgeChanges() {
		Device device = new Device("d2", "hcx-1001", "hcx", "Home", "", "token", "key", "address=" + cloud.getBaseUrl() + "/devices/hcx-1001");
		AppContext.getInstance().cache.saveDevices(Collections.singletonList(device));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitDeviceActivity.class).putExtra("DEVICE_ID", "d2");
		Robolectric.buildActivity(PortraitDeviceActivity.class, intent).setup();
		Gateway gateway = new Gateway(CloudApp.instance.client);

		assertTrue(gateway.loadConfiguration().contains("\"firstPage\":\"z1\""));
		assertTrue(gateway.readAlarms(null).await().contains("{\"id\":0,\"state\":1}"));
		assertTrue(gateway.acknowledgeAll("1234").await().contains("{\"id\":0,\"state\":3}"));
		assertTrue(gateway.checkPage("1234").await().contains("\"ok\""));
		assertTrue(gateway.sendControl("z1", 0, 0, "{\"value\":80}", null).await().contains("\"value\":80"));
		assertTrue(gateway.readZone("z1", null).await().contains("{\"id\":0,\"value\":80}"));
	}
}
