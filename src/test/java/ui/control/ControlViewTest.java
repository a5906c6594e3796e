package ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.control.ControlItem;
import app.core.CloudApp;
import app.gauge.Stepper;
import app.gauge.VirtualKeyboard;
import app.panel.PanelPresenter;
import app.theme.ScreenConfig;
import app.theme.WidgetFactory;
import cloud.CloudTest;
import cloud.TestDevices;
import home.model.Home;
import scene.PointerEvent;
import style.RootGroup;
import style.StyleContext;
import style.StyleParent;

/** A zone grid's cells as the home's section screen shows them, against the stand-in hcx device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlViewTest extends CloudTest {
	/** Each test has its own device. */
	private static int devices;
	private String cloudId;
	private Home home;

	@Before
	public void openHome() throws Exception {
		cloudId = "hcx-20" + ++devices;
		ScreenConfig.skin = null;
		model.Device device = TestDevices.open(cloud, "d8", cloudId, "hcx", "Home");
		home = new PanelPresenter(CloudApp.instance, device).openStream().await();
		// The device screen shows its own home: the theme, the pictures and the grid's icon source.
		TestDevices.await(() -> ScreenConfig.skin != null);
	}

	/** The cell of the zone's section slot, shown over the device screen. */
	private ControlView show(String zone, int section, int slot) {
		ControlView view = WidgetFactory.createControlView();
		view.setControl(home.getZone(zone).getChannel(section).getControl(slot));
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

	/** Opens the cell's dialog by a press held for the time, then leaves the screen to the dialog. */
	private void openDialog(String zone, int section, int slot, long hold) {
		ControlView view = show(zone, section, slot);
		press(20, 20, hold);
		CloudApp.instance.stage.remove(view);
		idle(300);
	}

	/** A press moved from one point to another before its release. */
	private static void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 0, x0, y0, t));
		for (int i = 1; i <= 5; i++) {
			CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.MOVE, 0, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, t + 20 * i));
			idle(20);
		}
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 0, x1, y1, t + 150));
	}

	private String zoneState(String name) {
		return cloud.hcxCall(cloudId, "zones/read", Map.of("zone", name));
	}

	/** The state of the control and those after it, in the section's part of a zone state. */
	private static String stateOf(String zone, int section, int control) {
		String part = zone.substring(zone.indexOf("{\"id\":" + section + ",\"controls\""));
		return part.substring(part.indexOf("{\"id\":" + control + ",", 1));
	}

	@Test
	public void functionCellsTapForTheirActionAndHoldForTheSecondOne() throws Exception {
		show("z2", 0, 4);
		press(20, 20, 50);
		// The toggle's tap flips the device's selection from off to on.
		TestDevices.await(() -> stateOf(zoneState("First floor"), 0, 4).startsWith("{\"id\":4,\"selection\":1"));

		ControlItem scene = home.getZone("z1").getChannel(0).getControl(2);
		show("z1", 0, 2);
		press(20, 20, 1000);
		// Held past the delay, the scene that can learn learns instead of running.
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":2,\"lastCommand\":\"learn\"}"));
		assertEquals("Evening", scene.getDisplayName());
	}

	@Test
	public void lightCellTapSwitchesTheLight() throws Exception {
		// Polled at 60 %, the light shows the lamp icon of its preset (not of its level).
		home.getArmingController().pollZone(home.getZone("z1"));
		ControlView view = show("z1", 0, 0);
		TestDevices.await(() -> ((app.control.ValueControl) view.getControl()).getValue() == 60);
		view.updateFromControl();
		// The tap is on the cell's title, which leaves its touches to the cell.
		press(35, 235, 50);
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
		home.getArmingController().pollZone(home.getZone("z1"));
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

	@Test
	public void choiceCellPicksAnOptionInItsGrid() throws Exception {
		openDialog("z1", 1, 1, 50);
		press(344, 345.5f, 50);
		TestDevices.await(() -> stateOf(zoneState("Ground floor"), 1, 1).startsWith("{\"id\":1,\"selection\":1"));
	}

	@Test
	public void lightHeldOpensTheDimmerWhosePlusDimsWhileHeld() throws Exception {
		openDialog("z1", 0, 0, 1000);
		press(323, 324.5f, 100);
		// The press dims the device's light up from 60 % and its release sends the stop.
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":0,\"value\":70,\"lastCommand\":\"dimUpStop\"}"));
	}

	@Test
	public void blindDialogMovesTheBlindUp() throws Exception {
		openDialog("z2", 0, 0, 50);
		press(240, 209.5f, 50);
		TestDevices.await(() -> zoneState("First floor").contains("{\"id\":0,\"value\":0,\"lastCommand\":\"moveUp\"}"));
	}

	@Test
	public void rangeSliderSetsTheValueOnRelease() throws Exception {
		openDialog("z1", 1, 3, 50);
		drag(221, 368.5f, 338, 368.5f);
		TestDevices.await(() -> stateOf(zoneState("Ground floor"), 1, 3).startsWith("{\"id\":3,\"value\":100"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void colourCellSetsThePickedPreset() throws Exception {
		// On a portrait phone the whole dialog shows: the yellow preset, then Set (which keeps it open).
		openDialog("z1", 0, 3, 50);
		press(270, 266, 50);
		press(307, 666, 50);
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":3,\"value\":16776960}"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void textCellTakesTheKeyboardsText() throws Exception {
		openDialog("z1", 1, 5, 50);
		// On a portrait phone the keys lie within the screen: q, then t; OK.
		List<RootGroup> roots = CloudApp.instance.getSceneController().getTop().overlay.getRoots();
		float[] at = {0, 0};
		VirtualKeyboard keys = find(roots.get(roots.size() - 1), VirtualKeyboard.class, at);
		assertTrue(at[0] >= 0 && at[0] + keys.getWidth() <= CloudApp.instance.stage.getWidth());
		press(94, 461, 50);
		press(225, 461, 50);
		press(170, 612, 50);
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":5,\"text\":\"qt\"}"));
	}

	@Test
	public void numberCellSendsAValueInItsRangeOnly() throws Exception {
		openDialog("z1", 1, 4, 50);
		// 8, 8 and OK: above the maximum of 50, the error dialog shows the control's error text
		// and nothing is sent; 4 is sent once the error is closed.
		press(240, 406.5f, 50);
		press(240, 406.5f, 50);
		press(126, 537.5f, 50);
		idle(300);
		assertTrue(!zoneState("Ground floor").contains("{\"id\":4,"));
		press(240, 422.5f, 50);
		openDialog("z1", 1, 4, 50);
		press(189, 355.5f, 50);
		press(126, 537.5f, 50);
		TestDevices.await(() -> zoneState("Ground floor").contains("{\"id\":4,\"value\":4}"));
		assertTrue(!zoneState("Ground floor").contains("88"));
	}
}
