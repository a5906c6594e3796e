package app.gauge;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.render.CanvasRenderer;
import app.render.ImageInputSource;
import app.render.RawImageSource;

/**
 * Paints a label-less SliderTrack at value 5000 onto a bitmap-backed canvas at hdpi density, then
 * samples pixels to check that the value color sits above the middle and the track color below it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "hdpi")
public class SliderTrackTest {
	@Test
	public void trackWithoutLabelKeepsItsFullHeight() {
		SliderTrack track = new SliderTrack(false);
		GaugeController slider = new GaugeController(track) {
		};
		// The value color is set on the controller that paint receives, and the track color on the
		// track itself.
		slider.setValueColor(0xFF00FF00);
		track.setTrackColor(0xFF0000FF);
		track.setValue(5000, null);

		CanvasRenderer canvas = new ImageInputSource(RuntimeEnvironment.getApplication(), "test").getGraphics().createCanvas(20, 100);
		track.paint(canvas, 20, 100, slider);

		Bitmap bitmap = ((RawImageSource) canvas.getTarget()).getBitmap();
		// d converts the canvas's logical 20 by 100 units into bitmap pixels, since the bitmap's
		// height is divided by the logical 100.
		float d = bitmap.getHeight() / 100f;
		// The value part runs down from the top to the middle, the rest below it.
		assertEquals(0xFF00FF00, bitmap.getPixel((int) (9.5f * d), (int) (25 * d)));
		assertEquals(0xFF0000FF, bitmap.getPixel((int) (10.5f * d), (int) (75 * d)));
	}
}
