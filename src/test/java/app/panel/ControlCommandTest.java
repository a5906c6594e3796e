package app.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.control.LightController;
import app.core.CloudApp;
import cloud.CloudTest;
import cloud.TestDevices;
import home.model.Home;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlCommandTest extends CloudTest {
	@Test
	public void aControlsCommandChangesTheDeviceAndItsReplyIsApplied() throws Exception {
		Device device = TestDevices.open(cloud, "d5", "hcx-1005", "hcx", "Home");
		PanelPresenter presenter = new PanelPresenter(CloudApp.instance, device);
		Home home = presenter.openStream().await();
		LightController hall = (LightController) home.getZone("z1").getChannel(0).getControl(0);

		// A new light's power field is set: the toggle sends "on", and the device's level of 100
		// comes back as the light's value and top preset.
		hall.togglePower();
		TestDevices.await(() -> hall.getValue() == 100);
		assertEquals(3, hall.getPreset());
		assertTrue(cloud.hcxCall("hcx-1005", "zones/read", Map.of("zone", "Ground floor"))
				.contains("{\"id\":0,\"value\":100,\"lastCommand\":\"on\"}"));
		// P-SIM on: its detail request goes to the device, and the status in the reply applies.
		home.getPsim().requestActive(true);
		TestDevices.await(() -> home.getPsim().isActive());
		assertTrue(cloud.hcxCall("hcx-1005", "status", Map.of()).contains("\"psim\":\"on\""));
		presenter.close();
	}
}
