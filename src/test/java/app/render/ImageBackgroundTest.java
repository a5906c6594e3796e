/*
 * Draws a panel whose background is a 10x10 green image in FIT mode on a 40x20 screen. Sampled
 * pixels must show the image scaled to the screen's height and centred, with black on both sides.
 */
package app.render;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.gauge.ImageBackground;
import graphics.Layout;
import style.Panel;
import style.Stage;
import style.StyleKey;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ImageBackgroundTest {
	@Test
	public void fitLetterboxesTheImageOnBlack() {
		ImageInputSource source = new ImageInputSource(RuntimeEnvironment.getApplication(), "test");
		// The density turns layout units into bitmap pixels; the screen size and every sampled
		// point are multiplied by it.
		float d = source.getGraphics().getDensity().value;
		source.setScreenSize((int) (40 * d), (int) (20 * d));
		Layout square = source.getGraphics().createCanvas(10, 10).setColor(0xFF00FF00).fillRect(0, 0, 10, 10).snapshot();
		Panel panel = new Panel().applyStyle(StyleKey.background.withValue(new ImageBackground(() -> square, ImageBackground.FitMode.FIT)));
		new Stage(source).add(panel);
		// A single frame lays out and draws the stage.
		source.dispatchFrame(0);

		// A 20x20 square in the middle of the 40x20 screen, black bars left and right.
		Bitmap screen = ((RawImageSource) source.getScreen().getTarget()).getBitmap();
		// Scaled to 20x20 and centred, the square spans x 10 to 30. So x 5 is in the left bar, x
		// 20 is green and x 35 is in the right bar, all at mid-height.
		assertEquals(0xFF000000, screen.getPixel((int) (5 * d), (int) (10 * d)));
		assertEquals(0xFF00FF00, screen.getPixel((int) (20 * d), (int) (10 * d)));
		assertEquals(0xFF000000, screen.getPixel((int) (35 * d), (int) (10 * d)));
	}
}
