/*
 * Drives the device screen end to end under Robolectric: tests open a device activity whose
 * address points at the test cloud, wait for text labels to appear in the rendered scene tree,
 * press elements by dispatching touch events at their centres, and then check the header, toolbar,
 * menu, control writes, orientation handling and widget kinds. Scene lookups walk StyleContext
 * trees from the top scene's root. frames advances the main looper in steps so UI timers fire
 * while replies from the cloud arrive.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppContext;
import app.core.CloudApp;
import app.render.RenderActivity;
import app.model.Model;
import app.settings.ButtonBar;
import app.ui.widget.ActionButtonControl;
import app.ui.widget.ChoiceControl;
import app.ui.widget.DimmerWidget;
import app.ui.widget.DoubleButtonControl;
import app.ui.widget.StatusWidget;
import app.ui.widget.TextEntryControl;
import app.ui.widget.TextWidget;
import app.widgets.WidgetRegistry;
import com.jalrerio.cloudapp.remote.verso.ui.awt.widgets.KeypadWidget;
import cloud.CloudTest;
import cloud.TestDevices;
import com.jalrerio.cloudapp.android.devices.LandscapeDeviceActivity;
import com.jalrerio.cloudapp.android.devices.PortraitDeviceActivity;
import dial.ui.Label;
import display.OrientationType;
import model.Device;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;
import themes.LightTheme;
import themes.Theme;
import ui.device.ArmingPanel;
import ui.device.UiStyles;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends CloudTest {
	/** The shown label of the text under the root, or null. */
	private static Label label(StyleContext<?> root, String text) {
		// A label counts only once it has a nonzero width, so text that exists but has not been
		// laid out yet is not found.
		if (root instanceof Label && text.equals(((Label) root).getText()) && root.getWidth() > 0) {
			return (Label) root;
		}
		if (root instanceof StyleParent) {
			for (StyleContext<?> child : (StyleParent<?>) root) {
				// A hidden child is skipped along with its whole subtree; the first match in child
				// order wins.
				Label found = child.isVisible() ? label(child, text) : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first ButtonBar, visible or not; null when there is none.
	 */
	private static ButtonBar toolbar(StyleContext<?> root) {
		if (root instanceof ButtonBar) {
			return (ButtonBar) root;
		}
		if (root instanceof StyleParent) {
			for (StyleContext<?> child : (StyleParent<?>) root) {
				ButtonBar found = toolbar(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ArmingPanel header() {
		// The header is taken as the first child of the first child of the scene root; with any
		// other layout these casts fail.
		return (ArmingPanel) ((StyleParent<?>) ((StyleParent<?>) root()).getChild(0)).getChild(0);
	}

	private static StyleContext<?> root() {
		return CloudApp.instance.getSceneController().getTop().sceneRoot;
	}

	/** Runs frames (50 ms each) while background work goes on, until done holds (about 10 s at most). */
	private static void frames(BooleanSupplier done) throws InterruptedException {
		// The 10 ms real sleep gives other threads time between frames; the assert after the loop
		// fails the test if done never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Label await(String text) throws InterruptedException {
		frames(() -> label(root(), text) != null);
		// The label is looked up again because frames only reports that it exists.
		return label(root(), text);
	}

	/** A touch down, then up after the milliseconds, on the middle of the element. */
	private static void press(Activity activity, StyleContext<?> element, long millis) throws InterruptedException {
		// Starts at the element's own centre and adds each ancestor's offset, giving scene
		// coordinates.
		float x = element.getWidth() / 2, y = element.getHeight() / 2;
		for (StyleContext<?> e = element; e != null; e = (StyleContext<?>) e.getParent()) {
			x += e.getX();
			y += e.getY();
		}
		View view = activity.findViewById(android.R.id.content);
		// Scene units are multiplied by the render density to get view pixels.
		float d = ((RenderActivity) activity).getImageSource().getGraphics().getDensity().value;
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t; idling the looper between them makes the press last
		// millis of looper time.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * d, y * d, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x * d, y * d, 0));
	}

	private static Activity open(String id, String cloudId) {
		// The address points at the test cloud's endpoint for cloudId; the device is saved in the
		// cache so the activity can find it by the DEVICE_ID extra.
		Device device = new Device(id, cloudId, "verso", "Flat", "", "token", "key", "address=" + cloud.getBaseUrl() + "/devices/" + cloudId);
		AppContext.getInstance().cache.saveDevices(Collections.singletonList(device));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitDeviceActivity.class).putExtra("DEVICE_ID", id);
		// setup() takes the activity through its creation lifecycle before it is returned.
		return Robolectric.buildActivity(PortraitDeviceActivity.class, intent).setup().get();
	}

	@Test
	public void opensOnTheFirstPageWithTheThemeWidgetsAndTheHeadersArmState() throws Exception {
		// Seeing 21.5C is taken as the sign that the first page has rendered.
		TestDevices.open(cloud, "v1", "verso-3001", "verso", "Flat");
		await("21.5C");
		ArmingPanel header = header();
		assertTrue(CloudApp.instance.getSceneController().getTop() instanceof MainScreen);
		assertTrue(Theme.current instanceof LightTheme);
		// The stand-in's panel is portrait: its pages and dialogs take their portrait layouts.
		assertTrue(flags.ScreenFlags.portrait);
		assertEquals("Living room", ((Label) header.getChild(2)).getText());
		// The stand-in's smoke alarm is active (state 3): the header shows the alarm colour.
		Label alarm = new Label("");
		alarm.applyStyle(UiStyles.alarmStyle);
		assertSame(alarm.resolveStyle(StyleKey.background), header.resolveStyle(StyleKey.background));
	}

	/** The stand-in's controls reply for the device. */
	private static String deviceControls(String cloudId) throws Exception {
		// A POST with an empty body, sent by closing the output stream unwritten; the reply is
		// read as UTF-8 text.
		HttpURLConnection c = (HttpURLConnection) new URL(cloud.getBaseUrl() + "/devices/" + cloudId + "/controls").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void aDoubleButtonsStepsReachTheDeviceOnceThePressesStop() throws Exception {
		Activity activity = open("v2", "verso-3002");
		StyleParent<?> blind = (StyleParent<?>) await("Blind").getParent();
		// The last child of the row holding the Blind label is the button pressed.
		StyleContext<?> right = blind.getChild(blind.getChildCount() - 1);

		press(activity, right, 100);
		// A press steps up, its release steps again (10 each); 750 ms later the value is written.
		await("70%");
		// Polls the device's controls until control 4 reports 70; a failed request is rethrown as
		// IllegalStateException because a BooleanSupplier cannot throw checked exceptions.
		frames(() -> {
			try {
				return deviceControls("verso-3002").contains("{\"id\":4,\"value\":70");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void aPortraitPanelOnALandscapeScreenReopensInThePortraitActivity() throws Exception {
		Device device = new Device("v3", "verso-3003", "verso", "Flat", "", "token", "key", "address=" + cloud.getBaseUrl() + "/devices/verso-3003");
		// The cached device claims landscape while it is opened in the landscape activity.
		device.setOrientation(OrientationType.LANDSCAPE);
		AppContext.getInstance().cache.saveDevices(new ArrayList<>(Collections.singletonList(device)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeDeviceActivity.class).putExtra("DEVICE_ID", "v3");
		Activity activity = Robolectric.buildActivity(LandscapeDeviceActivity.class, intent).setup().get();

		// Waits until the landscape activity finishes itself; by then the cache must hold PORTRAIT
		// and the next started activity must be the portrait one.
		frames(activity::isFinishing);
		assertEquals(OrientationType.PORTRAIT, AppContext.getInstance().cache.findDevice("v3").getOrientation());
		assertEquals(PortraitDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMenuShowsTheSectionTilesAndATileOpensItsSection() throws Exception {
		Activity activity = open("v4", "verso-3004");
		await("21.5C");
		// The toolbar's first button is MENU.
		press(activity, toolbar(root()).getChild(0), 50);
		Label kitchen = await("Kitchen");
		// While the menu shows, the header title reads Menu.
		assertEquals("Menu", ((Label) header().getChild(2)).getText());
		// The tile is the parent of its label; pressing it brings back the Living room page, as
		// the 21.5C reading and the header show.
		press(activity, (StyleContext<?>) await("Living room").getParent(), 50);
		await("21.5C");
		assertEquals("Living room", ((Label) header().getChild(2)).getText());
		// The Kitchen label found in the menu sits inside a DecoratedWidget tile.
		assertTrue(kitchen.getParent() instanceof app.ui.widget.DecoratedWidget);
	}

	@Test
	public void eachControlTypeGetsTheWidgetOfItsKind() throws Exception {
		open("v5", "verso-3005");
		await("21.5C");
		// A second presenter connects to the app's current device to get a Model whose controls
		// can be inspected.
		Model model = new ChannelPresenter(CloudApp.instance, CloudApp.instance.device).connect().await();
		WidgetRegistry registry = new WidgetRegistry();
		Map<Integer, Class<?>> kinds = new HashMap<>();
		// Each control is registered and its widget class stored by control type; a later control
		// of the same type overwrites the earlier entry.
		model.forEachControl(control -> {
			registry.registerWidget(control);
			kinds.put(control.getType(), registry.getWidget(control).getClass());
		});

		// Several types share a widget class: 1 and 2 map to StatusWidget, 4 and 11 to
		// DoubleButtonControl, 5 and 6 to ChoiceControl.
		assertEquals(StatusWidget.class, kinds.get(1));
		assertEquals(StatusWidget.class, kinds.get(2));
		assertEquals(ActionButtonControl.class, kinds.get(3));
		assertEquals(DoubleButtonControl.class, kinds.get(4));
		assertEquals(ChoiceControl.class, kinds.get(5));
		assertEquals(ChoiceControl.class, kinds.get(6));
		assertEquals(KeypadWidget.class, kinds.get(7));
		assertEquals(DimmerWidget.class, kinds.get(8));
		assertEquals(TextEntryControl.class, kinds.get(10));
		assertEquals(DoubleButtonControl.class, kinds.get(11));
		assertEquals(TextWidget.class, kinds.get(12));
	}
}
