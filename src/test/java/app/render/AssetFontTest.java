/*
 * Registers a TrueType font from the app's assets under a family name, then checks that text laid
 * out in that family differs in width from the same text in an unregistered family.
 */
package app.render;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import graphics.Font;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class AssetFontTest {
	@Test
	public void fontRegisteredFromTheAssetsLaysOutText() {
		ImageInputSource source = new ImageInputSource(RuntimeEnvironment.getApplication(), "test");
		source.getFonts().registerFont(source.getAssets().openAsset("common/fonts/DroidSans.ttf"), "DroidSans", Font.Style.PLAIN);
		float registered = source.getGraphics().layoutText("Wimpy", new Font("DroidSans", 20)).getWidth();
		float fallback = source.getGraphics().layoutText("Wimpy", new Font("NoSuchFont", 20)).getWidth();
		// The widths must differ by more than 0.01; equal widths would mean the registered font
		// was not used.
		assertNotEquals(fallback, registered, 0.01);
	}
}
