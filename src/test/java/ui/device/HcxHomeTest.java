package ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.CloudApp;
import app.gauge.ZoomableView;
import cloud.CloudTest;
import cloud.TestDevices;
import dial.ui.Label;
import scene.PointerEvent;
import style.Stage;
import style.StyleContext;
import style.StyleParent;
import ui.control.ControlView;

/** The hcx panel as the app opens it, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HcxHomeTest extends CloudTest {
	@SuppressWarnings("unchecked")
	private static List<StyleContext<?>> all(Predicate<StyleContext<?>> match) throws Exception {
		// Frames lay the screen out.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		java.lang.reflect.Field roots = Stage.class.getDeclaredField("roots");
		roots.setAccessible(true);
		List<StyleContext<?>> found = new ArrayList<>(), open = new ArrayList<>((List<StyleContext<?>>) roots.get(CloudApp.instance.stage));
		while (!open.isEmpty()) {
			StyleContext<?> e = open.remove(0);
			if (!e.isVisible()) continue;
			if (match.test(e)) found.add(e);
			if (e instanceof StyleParent) ((StyleParent<?>) e).forEach(open::add);
		}
		return found;
	}

	private static Label label(String text) throws Exception {
		List<StyleContext<?>> found = all(e -> e instanceof Label && text.equals(((Label) e).getText()));
		return found.isEmpty() ? null : (Label) found.get(found.size() - 1);
	}

	/** A tap at the point of the element, given as fractions of its size. */
	private static void tap(StyleContext<?> e, float fx, float fy) throws Exception {
		float x = e.getWidth() * fx, y = e.getHeight() * fy;
		for (StyleContext<?> c = e; c != null; c = (StyleContext<?>) c.getParent()) {
			x += c.getX();
			y += c.getY();
		}
		Stage stage = CloudApp.instance.stage;
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 0, x, y, 0));
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 0, x, y, 10));
		// A map tap counts once the double-tap delay has passed.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
	}

	private static float absY(StyleContext<?> e) {
		float y = 0;
		for (StyleContext<?> c = e; c != null; c = (StyleContext<?>) c.getParent()) y += c.getY();
		return y;
	}

	/** The icon buttons of the screen's bottom row, left to right. */
	private static List<StyleContext<?>> rowButtons() throws Exception {
		float bottom = 0;
		for (StyleContext<?> e : all(e -> e instanceof dial.ui.Button)) bottom = Math.max(bottom, absY(e));
		float rowY = bottom;
		List<StyleContext<?>> found = all(e -> e instanceof dial.ui.Button && ((Label) e).getIcon() != null && absY(e) == rowY);
		found.sort((a, b) -> Float.compare(a.getX(), b.getX()));
		return found;
	}

	private static String subtitle() {
		return ((Label) ((LoadingDeviceScene) CloudApp.instance.getSceneController().getTop()).panel.getChild(2)).getText();
	}

	private static void openZones(String id, String cloudId) throws Exception {
		// The stand-in answers once a frame has laid the scene out, as on the phone: the screens take its size.
		synchronized (cloud) {
			TestDevices.open(cloud, id, cloudId, "hcx", "Home");
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		TestDevices.await(() -> "Lights".equals(subtitle()));
		tap(rowButtons().get(0), 0.5f, 0.5f);
		TestDevices.await(() -> "House".equals(subtitle()));
	}

	@Test
	public void homeShowsTheStatusBarAndTheStartZonesGrid() throws Exception {
		TestDevices.open(cloud, "d6", "hcx-1006", "hcx", "Home");
		TestDevices.await(() -> "Lights".equals(subtitle()));
		// The stand-in's home has alarms, P-SIM, e-mail and GSM: all eight indicators show; alarms
		// are on, the bypass is off.
		StyleParent<?> bar = (StyleParent<?>) ((LoadingDeviceScene) CloudApp.instance.getSceneController().getTop()).panel.getChild(4);
		assertEquals(8, bar.getChildCount());
		assertEquals(1f, bar.getChild(0).host.getAlpha(), 0);
		assertTrue(bar.getChild(1).host.getAlpha() < 1);
		// Access level 1 opens the start gate: the start zone's first section shows its four controls.
		assertEquals(4, all(e -> e instanceof ControlView).size());
	}

	/** The element's left edge on the screen. */
	private static float left(StyleContext<?> e) {
		float x = 0;
		for (StyleContext<?> c = e; c != null; c = (StyleContext<?>) c.getParent()) x += c.getX();
		return x;
	}

	/** The left and right edges of the label's drawn text on the screen. */
	private static float[] textEdges(Label label) {
		float x = left(label);
		scene.Container host = (scene.Container) label.host;
		scene.Node text = host.childAt(host.childCount() - 1);
		return new float[] {x + text.getX(), x + text.getX() + text.getWidth()};
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aCellShowsItsNameBesideItsValue() throws Exception {
		TestDevices.open(cloud, "d13", "hcx-1013", "hcx", "Home");
		TestDevices.await(() -> "Lights".equals(subtitle()));
		// The bottom row's second section: Climate, whose Temperature shows the device's 20.3C.
		List<StyleContext<?>> sections = all(e -> e instanceof app.gauge.ItemSelector);
		tap(((StyleParent<?>) sections.get(0)).getChild(1), 0.5f, 0.5f);
		TestDevices.await(() -> "Climate".equals(subtitle()));
		assertTrue(textEdges(label("Temperature"))[1] <= textEdges(label("20.3C"))[0]);
	}

	@Test
	public void floorMapAreasOpenTheirZones() throws Exception {
		openZones("d7", "hcx-1007");
		// The map's upper half is the area of zone z2, whose first section is Blinds.
		tap(all(e -> e instanceof ZoomableView).get(0), 0.5f, 0.25f);
		TestDevices.await(() -> "Blinds".equals(subtitle()));
	}

	/** Taps the icon button of the open dialog: 0 is OK (or Close), 1 Cancel. */
	private static void dialogButton(int index) throws Exception {
		// Above the screen's bottom row and below the header and its zoom button.
		float rowY = absY(rowButtons().get(0));
		List<StyleContext<?>> dialog = all(e -> e instanceof dial.ui.Button && ((Label) e).getIcon() != null && absY(e) < rowY - 1 && absY(e) > CloudApp.instance.stage.getHeight() * 0.25f);
		dialog.sort((a, b) -> Float.compare(a.getX(), b.getX()));
		tap(dialog.get(index), 0.5f, 0.5f);
	}

	private static void openSecurity(String id, String cloudId) throws Exception {
		openZones(id, cloudId);
		// The security button is the row's last.
		List<StyleContext<?>> row = rowButtons();
		tap(row.get(row.size() - 1), 0.5f, 0.5f);
		assertNotNull(label("Access level 2"));
		for (String key : new String[] {"1", "2", "3", "4"}) {
			tap(label(key), 0.5f, 0.5f);
		}
		assertNotNull(label("••••"));
		dialogButton(0);
		// The device grants the page, whose status then opens level 3: the padlock gives way to the alarms.
		TestDevices.await(() -> "Security".equals(subtitle()));
		TestDevices.await(() -> {
			try {
				return all(e -> e.getWidth() == 160 && e.getHeight() == 160).isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void securityPinIsCheckedWithTheDevice() throws Exception {
		openSecurity("d8", "hcx-1008");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void alarmRowsShowTheirStateWithinTheTable() throws Exception {
		cloud.hcxCall("hcx-1014", "alarms/ack", java.util.Map.of("id", "0"));
		openSecurity("d14", "hcx-1014");
		// Front door is acknowledged: its state text lies right of its name, within the table's scrolled area.
		StyleContext<?> rows = all(e -> e instanceof style.ScrollPane).get(0);
		float right = left(rows) + rows.getWidth();
		float[] on = textEdges(label("On, acknowledged"));
		assertTrue(textEdges(label("Front door"))[1] <= on[0]);
		assertTrue(on[1] <= right);
	}

	@Test
	public void aWrongPinIsRefusedAndTheScreenStaysLocked() throws Exception {
		openZones("d10", "hcx-1010");
		List<StyleContext<?>> row = rowButtons();
		tap(row.get(row.size() - 1), 0.5f, 0.5f);
		for (String key : new String[] {"9", "9", "9", "9"}) {
			tap(label(key), 0.5f, 0.5f);
		}
		dialogButton(0);
		TestDevices.await(() -> {
			try {
				return label("You have no access to this page.") != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The short message's dialog keeps its minimum width.
		StyleContext<?> frame = label("You have no access to this page.");
		while (!(frame.getParent() instanceof style.RootGroup)) frame = (StyleContext<?>) frame.getParent();
		assertTrue(frame.getWidth() >= 280 * app.theme.ScreenConfig.density);
		dialogButton(0);
		assertEquals("House", subtitle());
	}

	@Test
	public void aPinBeingCheckedShowsTheBusyIndicator() throws Exception {
		openZones("d15", "hcx-1015");
		List<StyleContext<?>> row = rowButtons();
		tap(row.get(row.size() - 1), 0.5f, 0.5f);
		for (String key : new String[] {"1", "2", "3", "4"}) {
			tap(label(key), 0.5f, 0.5f);
		}
		// The device holds its answer: the dialog waits for it.
		synchronized (cloud) {
			dialogButton(0);
			assertEquals(1, all(e -> e instanceof widgets.BusyIndicator).size());
		}
	}

	@Test
	public void alarmsAreAcknowledgedAndTheLogCleared() throws Exception {
		openSecurity("d9", "hcx-1009");
		// Row: back, bypass, ack all, ack, log.
		tap(rowButtons().get(2), 0.5f, 0.5f);
		assertNotNull(label("Acknowledge all alarms?"));
		dialogButton(0);
		TestDevices.await(() -> cloud.hcxCall("hcx-1009", "alarms", java.util.Map.of()).contains("{\"id\":0,\"state\":3}"));
		TestDevices.await(() -> {
			try {
				return !all(e -> e instanceof Label && ((Label) e).getText().endsWith(" armed")).isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		dialogButton(0);
		tap(rowButtons().get(4), 0.5f, 0.5f);
		TestDevices.await(() -> "Security log".equals(subtitle()));
		// Row: back, clear.
		tap(rowButtons().get(1), 0.5f, 0.5f);
		assertNotNull(label("Clear the log?"));
		dialogButton(0);
		TestDevices.await(() -> cloud.hcxCall("hcx-1009", "log", java.util.Map.of()).contains("\"events\":[]"));
	}

	@Test
	public void bypassIsSwitchedOnAfterAConfirm() throws Exception {
		openSecurity("d12", "hcx-1012");
		// Row: back, bypass, ack all, ack, log.
		tap(rowButtons().get(1), 0.5f, 0.5f);
		dialogButton(0);
		TestDevices.await(() -> cloud.hcxCall("hcx-1012", "status", java.util.Map.of()).contains("\"bypass\":\"on\""));
	}
}
