/*
 * Applies each of three themes against a GraphicsContext whose methods all return null. It checks
 * that apply filled the list background and the normal font, then checks one colour the dark theme
 * sets.
 */
package themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import graphics.Colors;
import graphics.Density;
import graphics.Font;
import graphics.GraphicsContext;
import graphics.Renderer;
import graphics.TextLayout;
import graphics.VectorPath;

public class ThemesTest {
	/**
	 * Every factory method returns null, so the themes are applied without real paths, canvases,
	 * text layouts or density.
	 */
	private static final GraphicsContext CONTEXT = new GraphicsContext() {
		public VectorPath createPath() { return null; }
		public Renderer createCanvas(float width, float height) { return null; }
		public TextLayout layoutText(String text, Font font) { return null; }
		public Density getDensity() { return null; }
	};

	@Test
	public void eachThemeFillsItsFieldsAndTheDarkOverridesComeFirst() {
		for (Theme theme : new Theme[] {new DarkTheme(CONTEXT), new LightTheme(CONTEXT), new JungleTheme(CONTEXT)}) {
			theme.apply();
			// The theme's name is the failure message, so a failing assertion names the theme.
			assertNotNull(theme.name, theme.listBackground);
			assertNotNull(theme.name, theme.normalFont);
		}
		Theme dark = new DarkTheme(CONTEXT);
		dark.apply();
		// After apply, the dark theme's borderAlpha is rgb(66, 145, 241).
		assertEquals(Colors.rgb(66, 145, 241), dark.borderAlpha);
	}
}
