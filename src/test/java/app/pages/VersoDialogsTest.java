/*
 * Drives the verso panel's value dialogs by tapping the rendered screen and checks the result: the
 * fan knob, the mode icon grid and the numeric keypad write a value that the device's "controls"
 * reply must then contain. The short-PIN, alert-width and swatch tests check the dialogs
 * themselves. Each test opens a device id of its own through VersoScreen, which supplies the
 * finding, tapping and frame-running used throughout.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.colorpicker.ErrorDialogs;
import app.colorpicker.PinKeypad;
import app.core.CloudApp;
import cloud.CloudTest;
import cloud.TestDevices;
import dial.ui.ColorSwatch;
import dial.ui.OptionItem;
import dial.ui.RotaryDial;
import reactive.Result;
import scene.PointerEvent;

/** The verso panel's value dialogs against the stand-in device, whose state they change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersoDialogsTest extends CloudTest {
	/**
	 * Runs frames before each check so the writes the UI has queued go out, then asks the device
	 * for its controls. It repeats until the reply contains the fragment, which is matched as
	 * plain text and so must be spelled exactly as in the JSON.
	 */
	private static void awaitValue(String cloudId, String part) throws InterruptedException {
		TestDevices.await(() -> {
			VersoScreen.settle();
			return cloud.versoCall(cloudId, "controls", Map.of()).contains(part);
		});
	}

	@Test
	public void aFanOptionPickedOnTheKnobIsWritten() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6001");
		VersoScreen.openKitchen();
		// The tap is repeated until the dial shows, because a tap made while the page is being
		// refilled is lost.
		VersoScreen.tapTileUntil("Fan", () -> VersoScreen.find(RotaryDial.class, d -> true) != null);
		// The knob names the options: it opens on the first, turned to its end it picks the last.
		RotaryDial knob = VersoScreen.find(RotaryDial.class, d -> true);
		// The knob and the "Low" option label share a parent, so the option names are laid out
		// with the dial.
		assertSame(knob.getParent(), VersoScreen.label("Low").getParent());
		// 10000 turns the knob to the end of its range. The first dialog button then confirms,
		// after which the device should report control index 0 with value 1.
		knob.setValue(10000);
		VersoScreen.tap(VersoScreen.dialogButtons().get(0));
		awaitValue("verso-6001", "\"index\":0,\"value\":1");
	}

	@Test
	public void anOptionPickedInTheModesIconGridIsWritten() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6004");
		VersoScreen.openKitchen();
		VersoScreen.tapTileUntil("Mode", () -> VersoScreen.find(OptionItem.class, b -> true) != null);
		// The options show their pictures; the third is Boost.
		int[] seen = {0};
		// The counter rises on each OptionItem the search visits, so the test passes on the third
		// one visited (counts 0, 1, 2). This relies on find's order: topmost root first, then
		// depth first.
		OptionItem boost = VersoScreen.find(OptionItem.class, b -> seen[0]++ == 2);
		assertNotNull(boost.getIcon());
		VersoScreen.tap(boost);
		// The tap on the option writes to control id 3.
		awaitValue("verso-6004", "{\"id\":3,\"value\":2}");
	}

	@Test
	public void aNumberTypedOnTheKeypadIsWritten() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6002");
		VersoScreen.openKitchen();
		VersoScreen.tapTile("Fault");
		// enterPin types "4" then "2" and confirms, so here the keypad serves as number entry and
		// 42 is written.
		VersoScreen.enterPin("42");
		awaitValue("verso-6002", "\"value\":42");
	}

	@Test
	public void aShortPinIsRefusedWithoutCheckingIt() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6005");
		// One-element arrays let the lambdas below update the counts.
		int[] checked = {0}, result = {0};
		// The checker counts its calls and accepts any PIN by echoing it back.
		new PinKeypad().requestPin("PIN", pin -> {
			checked[0]++;
			return Result.of(pin);
		}).then(pin -> result[0] = pin);
		VersoScreen.enterPin("123");
		// A three-digit PIN completes the request with -1 without calling the checker, so the
		// count stays 0.
		assertEquals(-1, result[0]);
		assertEquals(0, checked[0]);
	}

	@Test
	public void anAlertIsAsWideAsItsMessageWithinItsCap() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6006");
		ErrorDialogs.show("Denied");
		VersoScreen.settle();
		// The message's pane lies in the dialog's column, capped at 4/5 of the screen's width.
		style.Column column = (style.Column) VersoScreen.label("Denied").getParent().getParent();
		// The width must be strictly below 4/5 of the top scene's width, for example under 288 on
		// a 360-wide screen.
		assertTrue(column.getWidth() < CloudApp.instance.getSceneController().getTop().getSize().getWidth() * 4 / 5);
	}

	@Test
	public void aHeldSwatchKeepsTheColourWhenTheEditorIsReopened() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6003");
		// Tapping the colour value opens the editor.
		VersoScreen.tap(VersoScreen.label("#0000FF"));
		// The first swatch (red) is chosen, then held on the second, which saves it.
		ColorSwatch red = VersoScreen.find(ColorSwatch.class, s -> true);
		VersoScreen.tap(red);
		ColorSwatch second = VersoScreen.find(ColorSwatch.class, s -> s != red);
		// The centre in screen coordinates: the half sizes plus the offset of each ancestor node,
		// from the host up to the root.
		float x = second.getWidth() / 2, y = second.getHeight() / 2;
		for (scene.Node n = second.host; n != null; n = n.getParent()) {
			x += n.getX();
			y += n.getY();
		}
		// DOWN at time 0, ten settles, then UP at time 1000 make a long press, which stores the
		// chosen red in the second swatch.
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, x, y, 0));
		for (int i = 0; i < 10; i++) VersoScreen.settle();
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, x, y, 1000));
		VersoScreen.tap(VersoScreen.dialogButtons().get(0));
		// The editor is closed with its first button and reopened, so the check reads the saved
		// swatch and not the one still being edited.
		VersoScreen.tap(VersoScreen.label("#0000FF"));
		assertEquals(red.getColor(), VersoScreen.find(ColorSwatch.class, s -> s != red).getColor());
	}
}
