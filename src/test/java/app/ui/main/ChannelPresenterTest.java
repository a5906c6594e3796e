package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.CloudApp;
import app.model.Model;
import cloud.CloudServer;
import cloud.TestDevices;
import control.LearnableControl;
import model.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelPresenterTest {
	private static CloudServer cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = TestDevices.startCloud();
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Test
	public void connectLoadsThePanelFromTheDevice() throws Exception {
		Device device = TestDevices.open(cloud, "d4", "verso-2001", "verso", "Flat");
		ChannelPresenter presenter = new ChannelPresenter(CloudApp.instance, device);

		Model model = presenter.connect().await();
		assertTrue(model.hasSection(0));
		assertFalse(model.hasSection(1));
		// The section keeps its icon name as its description.
		assertEquals("light", model.getSection(0).getDescription());
		presenter.close();
	}

	@Test
	public void aControlWriteReachesTheDeviceAndTheNextPollShowsIt() throws Exception {
		Device device = TestDevices.open(cloud, "d5", "verso-2002", "verso", "Flat");
		ChannelPresenter presenter = new ChannelPresenter(CloudApp.instance, device);
		Model model = presenter.connect().await();
		LearnableControl scene = (LearnableControl) model.getSection(0).getControl(3);

		scene.setIndexValue(1);
		TestDevices.await(() -> scene.getRawValue() == 1);
		presenter.close();
	}
}
