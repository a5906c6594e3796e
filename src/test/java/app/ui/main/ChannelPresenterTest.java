/*
 * Runs ChannelPresenter against devices opened on the test cloud: connect loads a Model of
 * sections and controls, a control write travels to the device and comes back on a later poll, and
 * a PIN check unlocks a section behind an access level. Values that change after a call returns
 * are waited on with TestDevices.await. Each test closes its presenter at the end.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.CloudApp;
import app.model.AccessState;
import app.model.Model;
import app.model.Section;
import cloud.CloudTest;
import cloud.TestDevices;
import control.LearnableControl;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelPresenterTest extends CloudTest {
	@Test
	public void connectLoadsThePanelFromTheDevice() throws Exception {
		Device device = TestDevices.open(cloud, "d4", "verso-2001", "verso", "Flat");
		ChannelPresenter presenter = new ChannelPresenter(CloudApp.instance, device);

		// connect is awaited for the loaded Model; this device has section 0 but no section 1.
		Model model = presenter.connect().await();
		assertTrue(model.hasSection(0));
		assertFalse(model.hasSection(1));
		// The section keeps its icon name as its description.
		assertEquals("light", model.getSection(0).getIcon());
		presenter.close();
	}

	@Test
	public void aControlWriteReachesTheDeviceAndTheNextPollShowsIt() throws Exception {
		Device device = TestDevices.open(cloud, "d5", "verso-2002", "verso", "Flat");
		ChannelPresenter presenter = new ChannelPresenter(CloudApp.instance, device);
		Model model = presenter.connect().await();
		// The cast relies on control 3 of section 0 being a LearnableControl on this device.
		LearnableControl scene = (LearnableControl) model.getSection(0).getControl(3);

		// The raw value is waited on rather than asserted at once, since it reaches 1 only once
		// the write has reached the device and a poll has read it back.
		scene.setIndexValue(1);
		TestDevices.await(() -> scene.getRawValue() == 1);
		presenter.close();
	}

	@Test
	public void aSectionBehindAnAccessLevelOpensWithTheDevicesPinOnly() throws Exception {
		Device device = TestDevices.open(cloud, "d6", "verso-2006", "verso", "Flat");
		ChannelPresenter presenter = new ChannelPresenter(CloudApp.instance, device);
		Model model = presenter.connect().await();
		Section kitchen = model.getSection(2);
		// The section starts locked; PINs are tried only after its status reports NO_ACCESS.
		TestDevices.await(() -> kitchen.status.get() == AccessState.NO_ACCESS);

		// One slot per answer, null until its callback fires, so each wait can tell that an answer
		// arrived.
		Boolean[] granted = new Boolean[2];
		// A wrong PIN for section 2 is answered with false.
		model.getAccessChecker().checkAccess(-1, 2, "4321").then(ok -> granted[0] = ok);
		TestDevices.await(() -> granted[0] != null);
		assertFalse(granted[0]);
		model.getAccessChecker().checkAccess(-1, 2, "1234").then(ok -> granted[1] = ok);
		TestDevices.await(() -> granted[1] != null);
		assertTrue(granted[1]);
		// A right PIN also switches the section's status to ACCESS_OK.
		assertEquals(AccessState.ACCESS_OK, kitchen.status.get());
		presenter.close();
	}
}
