package ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.control.ControlItem;
import app.core.CloudApp;
import app.gauge.Stepper;
import app.panel.PanelPresenter;
import app.theme.ScreenConfig;
import app.theme.ThemeVariant;
import app.theme.WidgetFactory;
import assets.StyleRegistry;
import cloud.CloudServer;
import cloud.TestDevices;
import home.model.Home;
import scene.PointerEvent;
import style.StyleContext;
import style.StyleParent;

/** A zone grid's cells as the home's section screen shows them, against the stand-in hcx device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlViewTest {
	private static CloudServer cloud;
	private Home home;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = TestDevices.startCloud();
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	@Before
	public void openHome() {
		model.Device device = TestDevices.open(cloud, "d8", "hcx-1008", "hcx", "Home");
		home = new PanelPresenter(CloudApp.instance, device).openStream().await();
		// As the home screen does once the home is loaded.
		ScreenConfig.configure(480, 800, 480, 800);
		ScreenConfig.skin = new ThemeVariant(CloudApp.instance.platform.getGraphics(), StyleRegistry.getInstance(), false);
		ScreenConfig.skin.applyTheme();
		ControlView.setRegistry(StyleRegistry.getInstance());
	}

	/** The cell of the zone's section slot, shown over the device screen. */
	private ControlView show(String zone, int section, int slot) {
		ControlView view = WidgetFactory.createBlank();
		view.setControl(home.getZone(zone).getChannel(section).getSignal(slot));
		CloudApp.instance.stage.add(view);
		idle(100);
		return view;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A press at the point of the screen, held for the time. */
	private static void press(float x, float y, long ms) {
		long t = SystemClock.uptimeMillis();
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 0, x, y, t));
		idle(ms);
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 0, x, y, t + ms));
	}

	private String zoneState(String name) {
		return cloud.hcxCall("hcx-1008", "zones/read", Map.of("zone", name));
	}

	private static String stateOf(String zone, String control) {
		return zone.substring(zone.indexOf("{\"id\":" + control + ","));
	}

	@Test
	public void functionCellsTapForTheirActionAndHoldForTheSecondOne() throws Exception {
		show("z2", 0, 4);
		press(20, 20, 50);
		// The toggle's tap flips the device's selection from off to on.
		TestDevices.await(() -> stateOf(zoneState("First floor"), "4").startsWith("{\"id\":4,\"selection\":1"));

		ControlItem scene = home.getZone("z1").getChannel(0).getSignal(2);
		show("z1", 0, 2);
		press(20, 20, 1000);
		// Held past the delay, the scene that can learn learns instead of running.
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":2,\"lastCommand\":\"learn\"}"));
		assertEquals("Evening", scene.getDisplayName());
	}

	@Test
	public void lightCellTapSwitchesTheLight() throws Exception {
		// Polled at 60 %, the light shows the lamp icon of its preset (not of its level).
		home.getArmingController().bypassZone(home.getZone("z1"));
		ControlView view = show("z1", 0, 0);
		TestDevices.await(() -> ((app.control.ValueControl) view.getControl()).getValue() == 60);
		view.updateFromControl();
		press(20, 20, 50);
		// The light is on at 60 %: the tap sends "off", and the device's level 0 comes back.
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":0,\"value\":0,\"lastCommand\":\"off\"}"));
		TestDevices.await(() -> ((app.control.ValueControl) view.getControl()).getValue() == 0);
	}

	/** The first child of the type found in the element's tree, and its place on the screen in out. */
	private static <T> T find(StyleContext<?> root, Class<T> type, float[] out) {
		for (StyleContext<?> child : (StyleParent<?>) root) {
			float x = out[0] + child.getX(), y = out[1] + child.getY();
			if (type.isInstance(child)) {
				out[0] = x;
				out[1] = y;
				return type.cast(child);
			}
			if (child instanceof StyleParent) {
				float[] at = {x, y};
				T found = find(child, type, at);
				if (found != null) {
					out[0] = at[0];
					out[1] = at[1];
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void setpointStepsOncePerPressAndCommitsAfterTheDelay() throws Exception {
		// The zone shown is polled: the set point takes the device's 21.5.
		home.getArmingController().bypassZone(home.getZone("z1"));
		ControlView view = show("z1", 1, 0);
		TestDevices.await(() -> ((app.control.ValueControl) view.getControl()).getValue() == 21.5);
		float[] at = {0, 0};
		Stepper stepper = find(view, Stepper.class, at);
		StyleContext<?> upArrow = stepper.getChild(0);
		press(at[0] + upArrow.getX() + 5, at[1] + upArrow.getY() + 5, 50);
		// 21.5 steps up by half a degree to 22.0, shown in tenths; the device has it once the
		// 800 ms hold delay has passed.
		assertEquals(220, stepper.getValue());
		assertTrue(zoneState("Ground floor").contains("{\"id\":0,\"value\":21.5}"));
		// The delay is on the wall clock; the next frame's tick commits.
		Thread.sleep(900);
		idle(100);
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":0,\"value\":22}"));
	}
}
