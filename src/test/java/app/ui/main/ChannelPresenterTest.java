package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import app.model.Model;
import cloud.CloudServer;
import com.jalrerio.cloudapp.android.devices.PortraitDeviceActivity;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelPresenterTest {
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
	public void connectLoadsThePanelFromTheDevice() throws Exception {
		Device device = new Device("d4", "verso-2001", "verso", "Flat", "", "token", "key", "address=" + cloud.getBaseUrl() + "/devices/verso-2001");
		AppContext.getInstance().cache.saveDevices(Collections.singletonList(device));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitDeviceActivity.class).putExtra("DEVICE_ID", "d4");
		Robolectric.buildActivity(PortraitDeviceActivity.class, intent).setup();
		ChannelPresenter presenter = new ChannelPresenter(CloudApp.instance, device);

		Model model = presenter.connect().await();
		assertTrue(model.hasSection(0));
		assertFalse(model.hasSection(1));
		// The section keeps its icon name as its description.
		assertEquals("light", model.getSection(0).getDescription());
		presenter.close();
	}
}
