/*
 * Starts a RenderActivity subclass under Robolectric and checks both the drawing and the input
 * path. The host builds a stage holding a blue-padded label inside a red flow panel aligned to the
 * top left. One test samples screen pixels; the other sends Android touch events to the content
 * view and counts the label's clicks. start idles the main looper for 100 ms after setup so a
 * frame is drawn before pixels or sizes are read.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.layout.FlowLayout;
import dial.ui.Label;
import style.Panel;
import style.Spacing;
import style.Stage;
import style.StyleKey;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class RenderActivityTest {
	/**
	 * The activity under test: initialize builds the scene on its image source, and clicks counts
	 * the label's click callbacks.
	 */
	public static class Host extends RenderActivity {
		Label label;
		int clicks;

		@Override
		protected String getAppTag() {
			return "test";
		}

		@Override
		protected String getAppName() {
			return "test";
		}

		@Override
		public void initialize() {
			label = new Label("OK").setOnClick(l -> clicks++);
			// The 20-unit padding on every side makes the label's blue area reach well past (5, 5)
			// from its top left corner.
			label.applyStyle(StyleKey.background.withValue(Spacing.color(0xFF0000FF).withPadding(20, 20, 20, 20)));
			Panel root = new Panel(new FlowLayout()).addChildren(label);
			// Left and top alignment place the label at the panel's origin, which the pixel
			// offsets rely on.
			root.applyStyle(StyleKey.background.withValue(Spacing.color(0xFFFF0000)), StyleKey.horizontalAlign.leftValue, StyleKey.verticalAlign.topValue);
			new Stage(getImageSource()).add(root);
		}
	}

	private static Host start() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return host;
	}

	/**
	 * The bitmap is in device pixels, so layout coordinates are scaled by the density before
	 * sampling.
	 */
	private static int pixel(Host host, float x, float y) {
		float d = host.getImageSource().getGraphics().getDensity().value;
		Bitmap screen = ((RawImageSource) host.getImageSource().getScreen().getTarget()).getBitmap();
		return screen.getPixel((int) (x * d), (int) (y * d));
	}

	@Test
	public void laidOutTreeIsDrawnOnTheScreen() {
		Host host = start();
		// The label's padded background at the top left, the panel's around it.
		assertEquals(0xFF0000FF, pixel(host, 5, 5));
		// Five units right of the label's width is outside it, on the panel's red.
		assertEquals(0xFFFF0000, pixel(host, host.label.getWidth() + 5, 5));
	}

	@Test
	public void touchOnLabelClicksIt() {
		Host host = start();
		View view = host.findViewById(android.R.id.content);
		float d = host.getImageSource().getGraphics().getDensity().value;
		long t = SystemClock.uptimeMillis();
		// Pressed at (10, 10) and released at (12, 10), both inside the label: one click.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10 * d, 10 * d, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12 * d, 10 * d, 0));
		// A release outside the label is no click.
		float outside = (host.label.getWidth() + 10) * d;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_DOWN, 10 * d, 10 * d, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP, outside, 10 * d, 0));
		assertEquals(1, host.clicks);
	}
}
