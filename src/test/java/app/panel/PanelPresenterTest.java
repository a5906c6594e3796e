/*
 * Checks PanelPresenter against an hcx device on the test cloud: openStream yields the Home, and
 * the status and zone polls then fill its model. A poll that fails while the server is down must
 * be followed by one that succeeds. Model changes arrive on the main looper, so the tests idle it
 * in bounded loops of 50 ms rounds before asserting.
 */
package app.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.control.ValueControl;
import app.core.CloudApp;
import cloud.CloudServer;
import cloud.CloudTest;
import cloud.TestDevices;
import home.model.Home;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelPresenterTest extends CloudTest {
	@Test
	public void loadsTheHomeAndPollsTheStatusAndTheSelectedZone() throws Exception {
		Device device = TestDevices.open(cloud, "d3", "hcx-1001", "hcx", "Home");
		PanelPresenter presenter = new PanelPresenter(CloudApp.instance, device);

		// Blocks until the home's first load is done; the zone name comes from that load.
		Home home = presenter.openStream().await();
		assertEquals("Ground floor", home.getZone("z1").getName());

		// The status reports the HVAC in error: the poll's StatusUpdater sets its flag.
		for (int i = 0; i < 100 && !home.getHvacStatus().get(); i++) {
			// At most 100 rounds, about five seconds; the assertion after the loop turns a timeout
			// into a failure.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(home.getHvacStatus().get());

		// Selecting a zone polls it: the stand-in keeps the hall dimmer of z1 at 60.
		home.getArmingController().pollZone(home.getZone("z1"));
		ValueControl hall = (ValueControl) home.getZone("z1").getChannel(0).getControl(0);
		for (int i = 0; i < 100 && hall.getValue() != 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A delta of 0 demands exactly 60.
		assertEquals(60, hall.getValue(), 0);
		presenter.close();
	}

	@Test
	public void aFailedPollIsFollowedByTheNext() throws Exception {
		Device device = TestDevices.open(cloud, "d4", "hcx-1004", "hcx", "Home");
		PanelPresenter presenter = new PanelPresenter(CloudApp.instance, device);
		Home home = presenter.openStream().await();

		// The device is away for the first status poll, then back at its address.
		int port = java.net.URI.create(cloud.getBaseUrl()).getPort();
		cloud.stop();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The restarted server replaces the shared cloud field, so later uses of cloud reach it.
		cloud = CloudServer.start(port, new java.io.File("stubs/cloud/cloud-data.json"));
		TestDevices.await(() -> home.getHvacStatus().get());
		presenter.close();
	}
}
