package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.settings.ButtonBar;
import app.settings.DateWheel;
import app.settings.ReversibleSlider;
import app.settings.ValueWidget;
import cloud.CloudTest;
import cloud.TestDevices;
import dial.ui.ColorSwatch;
import dial.ui.Label;
import dial.ui.TapPanel;
import style.StyleParent;

/** The verso panel's pages against the stand-in device, whose state they change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersoPagesTest extends CloudTest {
	/** Taps the toolbar's button of the index (its buttons in their kinds' order). */
	private static void toolbar(int index) {
		VersoScreen.tap(VersoScreen.find(ButtonBar.class, b -> true).getChild(index));
	}

	/** From the first page, the toolbar's first button opens the menu, whose Timers tile lists the timer channels. */
	private static void openTimers() throws InterruptedException {
		toolbar(0);
		VersoScreen.tapTile("Timers");
		awaitShown("Heater");
	}

	/** Taps the up arrow of the picker's wheel at the value, then OK. */
	private static void tapUpArrow(double value) {
		VersoScreen.tap(VersoScreen.find(dial.ui.Label.class, l -> l.getIcon() != null && l.getParent().getParent() instanceof DateWheel
				&& ((DateWheel) l.getParent().getParent()).getValue() == value - 1));
		VersoScreen.tap(VersoScreen.dialogButtons().get(0));
	}

	private static void awaitShown(String text) throws InterruptedException {
		TestDevices.await(() -> {
			VersoScreen.settle();
			return VersoScreen.label(text) != null;
		});
	}

	private static void awaitDevice(String cloudId, String call, Map<String, String> form, String part) throws InterruptedException {
		TestDevices.await(() -> {
			VersoScreen.settle();
			return cloud.versoCall(cloudId, call, form).contains(part);
		});
	}

	@Test
	public void nextSectionShowsAPadlockUntilItsPinIsGiven() throws InterruptedException {
		VersoScreen.open(cloud, "verso-5001");
		// MENU, then NEXT.
		toolbar(1);
		// The padlock's panel (its corner, beside the padlock's picture).
		VersoScreen.tap(VersoScreen.find(TapPanel.class, p -> true), 3, 3);
		VersoScreen.enterPin("1234");
		awaitShown("Fan");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aTimerChannelIsDisabledWhenLeft() throws InterruptedException {
		VersoScreen.open(cloud, "verso-5002");
		openTimers();
		VersoScreen.tap(VersoScreen.label("Heater"));
		awaitShown("Enable channel");
		// The four program buttons lie within the screen, and the toggle shows the channel enabled.
		for (int i = 1; i <= 4; i++) {
			Label program = VersoScreen.label("Program " + i);
			assertTrue(VersoScreen.left(program) + program.getWidth() <= app.core.CloudApp.instance.stage.getWidth());
		}
		assertTrue(VersoScreen.label("Enable channel").isSelected());
		VersoScreen.tap(VersoScreen.label("Enable channel"));
		// BACK
		toolbar(0);
		awaitDevice("verso-5002", "timers", Map.of(), "\"disabled\"");
	}

	@Test
	public void anEditedTimerProgramIsSavedWhenLeft() throws InterruptedException {
		VersoScreen.open(cloud, "verso-5003");
		openTimers();
		VersoScreen.tap(VersoScreen.label("Heater"));
		awaitShown("Program 2");
		VersoScreen.tap(VersoScreen.label("Program 2"));
		awaitShown("07:30");
		// The start level has a value and opens the control's own picker (a slider dialog).
		ValueWidget level = VersoScreen.find(ValueWidget.class, v -> true);
		assertTrue(level.hasValue());
		// The level (the picker's position 10000) shows as the value it stands for.
		assertEquals("1", level.getText());
		VersoScreen.tap(level);
		assertNotNull(VersoScreen.find(ReversibleSlider.class, r -> true));
		VersoScreen.tap(VersoScreen.dialogButtons().get(1));
		// Saturday's toggle (the second "S" is Sunday) adds bit 5 to Monday to Friday (31).
		VersoScreen.tap(VersoScreen.label("S"));
		// The time opens on its hours and minutes, a tap on an up arrow steps once (hours, then the
		// unset begin date's month); the begin date set, the finish date is the year's end.
		VersoScreen.tap(VersoScreen.label("07:30"));
		assertNotNull(VersoScreen.label("30"));
		tapUpArrow(8);
		VersoScreen.tap(VersoScreen.label("01/01"));
		tapUpArrow(1);
		toolbar(0);
		awaitDevice("verso-5003", "timers/program", Map.of("channel", "0", "index", "1"), "\"weekdays\":63");
		awaitDevice("verso-5003", "timers/program", Map.of("channel", "0", "index", "1"), "\"startHour\":8,\"startMinute\":30");
		awaitDevice("verso-5003", "timers/program", Map.of("channel", "0", "index", "1"), "\"beginDay\":1,\"beginMonth\":1,\"finishDay\":31,\"finishMonth\":11");
	}

	@Test
	public void aLevelSteppedOnTheBlindsCopyIsSaved() throws InterruptedException {
		VersoScreen.open(cloud, "verso-5006");
		openTimers();
		VersoScreen.tap(VersoScreen.label("Blind"));
		awaitShown("Program 1");
		VersoScreen.tap(VersoScreen.label("Program 1"));
		awaitShown("30%");
		// The level opens a copy of the Blind's widget; its right button steps it twice by 10.
		VersoScreen.tap(VersoScreen.find(ValueWidget.class, v -> true));
		StyleParent<?> copy = (StyleParent<?>) VersoScreen.label("Blind").getParent();
		VersoScreen.tap(copy.getChild(copy.getChildCount() - 1));
		awaitShown("50%");
		VersoScreen.tap(VersoScreen.dialogButtons().get(0));
		toolbar(0);
		awaitDevice("verso-5006", "timers/program", Map.of("channel", "1", "index", "0"), "\"startActionValue\":5000");
	}

	@Test
	public void anAlarmIsAcknowledgedAndTheLogCleared() throws InterruptedException {
		VersoScreen.open(cloud, "verso-5004");
		toolbar(0);
		VersoScreen.tapTile("Alarms");
		awaitShown("Smoke");
		VersoScreen.tap(VersoScreen.label("Smoke"));
		// The acknowledge button, then the log and its Clear.
		VersoScreen.tap(((style.Panel) VersoScreen.label("Log").getParent()).getChild(0));
		awaitDevice("verso-5004", "alarms/log", Map.of(), "\"state\":2");
		VersoScreen.tap(VersoScreen.label("Log"));
		awaitShown("Clear");
		VersoScreen.tap(VersoScreen.label("Clear"));
		awaitDevice("verso-5004", "alarms/log", Map.of(), "\"log\":[]");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aColourChosenInTheEditorIsSent() throws InterruptedException {
		VersoScreen.open(cloud, "verso-5005");
		VersoScreen.tap(VersoScreen.label("#0000FF"));
		// The first palette swatch is red, shown on the phone's screen where it is tapped; Send writes it live.
		ColorSwatch red = VersoScreen.find(ColorSwatch.class, s -> true);
		assertEquals(0xFFFF0000, VersoScreen.pixel(red));
		VersoScreen.tap(red);
		VersoScreen.tap(VersoScreen.label("Send"));
		awaitDevice("verso-5005", "controls", Map.of(), "16711680");
		assertNotNull(VersoScreen.label("Send"));
	}
}
