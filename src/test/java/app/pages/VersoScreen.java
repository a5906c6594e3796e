package app.pages;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.core.CloudApp;
import cloud.CloudServer;
import cloud.TestDevices;
import dial.ui.Button;
import dial.ui.Label;
import scene.PointerEvent;
import style.RootGroup;
import style.StyleContext;
import style.StyleParent;

/** The stand-in's verso panel opened on the device screen; its shown elements found and tapped. */
final class VersoScreen {
	private VersoScreen() {
	}

	/** Opens the device and waits for its first page (the first section's controls). */
	static void open(CloudServer cloud, String cloudId) throws InterruptedException {
		TestDevices.open(cloud, "d-" + cloudId, cloudId, "verso", "Flat");
		TestDevices.await(() -> {
			settle();
			return find(Label.class, l -> "Temperature".equals(l.getText())) != null;
		});
		// The first poll's reply fills the page again: taps before it would be lost.
		for (int i = 0; i < 20; i++) {
			settle();
			Thread.sleep(20);
		}
	}

	/** Runs the frames and the main looper for a while. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The shown element of the type that passes the test, the topmost root first. */
	static <T> T find(Class<T> type, Predicate<? super T> test) {
		List<RootGroup> roots = CloudApp.instance.getSceneController().getTop().overlay.getRoots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			T found = find(roots.get(i), type, test);
			if (found != null) return found;
		}
		return null;
	}

	private static <T> T find(StyleContext<?> e, Class<T> type, Predicate<? super T> test) {
		if (!e.isVisible()) return null;
		if (type.isInstance(e) && test.test(type.cast(e))) return type.cast(e);
		if (e instanceof StyleParent) {
			for (StyleContext<?> child : toList((StyleParent<?>) e)) {
				T found = find(child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static List<StyleContext<?>> toList(StyleParent<?> parent) {
		List<StyleContext<?>> list = new ArrayList<>();
		parent.forEach(list::add);
		return list;
	}

	/** The buttons of the dialog shown, left to right. */
	static List<Button> dialogButtons() {
		List<RootGroup> roots = CloudApp.instance.getSceneController().getTop().overlay.getRoots();
		List<Button> buttons = new ArrayList<>();
		collect(roots.get(roots.size() - 1), buttons);
		return buttons;
	}

	private static void collect(StyleContext<?> e, List<Button> buttons) {
		if (e instanceof Button && e.isVisible()) buttons.add((Button) e);
		if (e instanceof StyleParent) toList((StyleParent<?>) e).forEach(c -> collect(c, buttons));
	}

	/** Types the digits on the keypad once it shows and confirms them. */
	static void enterPin(String pin) throws InterruptedException {
		TestDevices.await(() -> {
			settle();
			return label(pin.substring(0, 1)) != null;
		});
		for (char c : pin.toCharArray()) tap(label(String.valueOf(c)));
		tap(dialogButtons().get(0));
	}

	/** The shown label with the text. */
	static Label label(String text) {
		return find(Label.class, l -> text.equals(l.getText()));
	}

	/** A tap at the middle of the element, then the frames that follow. */
	static void tap(StyleContext<?> e) {
		tap(e, e.getWidth() / 2, e.getHeight() / 2);
	}

	/** Taps the label's tile until what it opens shows (a tap while the page is refilled is lost). */
	static void tapTileUntil(String text, java.util.function.BooleanSupplier shown) throws InterruptedException {
		tapUntil(() -> {
			if (label(text) != null) tapTile(text);
		}, shown);
	}

	/** Taps again every 20 frames until what the tap opens shows. */
	static void tapUntil(Runnable tapping, java.util.function.BooleanSupplier shown) throws InterruptedException {
		int[] waits = {0};
		TestDevices.await(() -> {
			settle();
			if (!shown.getAsBoolean() && waits[0]++ % 20 == 0) tapping.run();
			return shown.getAsBoolean();
		});
	}

	/** From the first page, NEXT opens the Kitchen behind its PIN. */
	static void openKitchen() throws InterruptedException {
		tap(find(app.settings.ButtonBar.class, b -> true).getChild(1));
		tap(find(dial.ui.TapPanel.class, p -> true), 3, 3);
		enterPin("1234");
		TestDevices.await(() -> {
			settle();
			return label("Fan") != null && label("Temperature") == null;
		});
		// The page's slide in ends.
		for (int i = 0; i < 40; i++) {
			settle();
			Thread.sleep(20);
		}
	}

	/** A tap inside the top right corner of the label's tile, beside its labels. */
	static void tapTile(String text) {
		StyleContext<?> tile = (StyleContext<?>) label(text).getParent();
		tap(tile, tile.getWidth() - 3, 3);
	}

	/** The element's left edge on the screen. */
	static float left(StyleContext<?> e) {
		float x = 0;
		for (scene.Node n = e.host; n != null; n = n.getParent()) x += n.getX();
		return x;
	}

	/** The screen's pixel at the middle of the element, as the phone shows it (outside the screen: an error). */
	static int pixel(StyleContext<?> e) {
		float x = e.getWidth() / 2, y = e.getHeight() / 2, d = CloudApp.instance.platform.getGraphics().getDensity().value;
		for (scene.Node n = e.host; n != null; n = n.getParent()) {
			x += n.getX();
			y += n.getY();
		}
		return ((app.render.RawImageSource) CloudApp.instance.platform.getScreen().getTarget()).getBitmap().getPixel((int) (x * d), (int) (y * d));
	}

	/** A tap at the point of the element, then the frames that follow. */
	static void tap(StyleContext<?> e, float x, float y) {
		for (scene.Node n = e.host; n != null; n = n.getParent()) {
			x += n.getX();
			y += n.getY();
		}
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, x, y, 0));
		CloudApp.instance.stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, x, y, 50));
		settle();
	}
}
