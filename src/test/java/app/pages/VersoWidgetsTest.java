package app.pages;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.settings.ReversibleSlider;
import cloud.CloudTest;
import cloud.TestDevices;
import dial.ui.Label;
import style.StyleParent;

/** The verso panel's control widgets, tapped on the device screen, change the stand-in's state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersoWidgetsTest extends CloudTest {
	/** Waits for the writes in flight, then for the part in the stand-in's controls. */
	private static void awaitDevice(String part) throws InterruptedException {
		Thread.sleep(300);
		TestDevices.await(() -> {
			VersoScreen.settle();
			return cloud.versoCall("verso-6001", "controls", Map.of()).contains(part);
		});
	}

	@Test
	public void aScenesPressesAndTheDimmersPickedLevelReachTheDevice() throws InterruptedException {
		VersoScreen.open(cloud, "verso-6001");
		// Each tap writes 0 on the press and 1 on the release, one at a time in that order.
		StyleParent<?> scene = (StyleParent<?>) VersoScreen.label("Scene").getParent();
		for (int i = 0; i < 10; i++) {
			VersoScreen.tap(scene.getChild(scene.getChildCount() - 1));
		}
		awaitDevice("{\"id\":3,\"value\":1}");
		// The dimmer's tap opens its % picker at the device's level; OK sends the level picked on the slider, which the tile shows.
		Label level = VersoScreen.label("40%");
		StyleParent<?> dimmer = (StyleParent<?>) level.getParent();
		VersoScreen.tap(dimmer.getChild(dimmer.getChildCount() - 1));
		ReversibleSlider slider = VersoScreen.find(ReversibleSlider.class, s -> true);
		assertEquals("40%", VersoScreen.find(Label.class, l -> l.getParent() == slider.getParent()).getText());
		VersoScreen.tap(slider);
		// The picker's label shows the level picked, not the slider's position.
		assertEquals("50%", VersoScreen.find(Label.class, l -> l.getParent() == slider.getParent()).getText());
		VersoScreen.tap(VersoScreen.dialogButtons().get(0));
		awaitDevice("{\"id\":5,\"value\":50}");
		assertEquals("50%", level.getText());
		// NEXT opens the Kitchen with its PIN; a tap on the Setpoint's right button steps it to 22.5, written 750 ms on.
		VersoScreen.openKitchen();
		StyleParent<?> setpoint = (StyleParent<?>) VersoScreen.label("Setpoint").getParent();
		VersoScreen.tap(setpoint.getChild(setpoint.getChildCount() - 1));
		awaitDevice("{\"id\":1,\"value\":22.5}");
	}
}
