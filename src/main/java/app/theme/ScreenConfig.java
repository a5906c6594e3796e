/*
 * Shared statics for the active theme and screen geometry; configure fixes density at 1.5 and sets
 * scale to screen width over 320, so 480 gives 1.5.
 */
package app.theme;

public abstract class ScreenConfig {
	public static ThemeValues skin;
	public static float width;
	public static float height;
	public static float screenWidth;
	public static float screenHeight;
	public static float density;
	public static float scale;

	public static void configure(float screenW, float screenH, float safeW, float safeH) {
		width = safeW;
		height = safeH;
		screenWidth = screenW;
		screenHeight = screenH;
		density = 1.5f;
		scale = screenW / 320f;
	}
}
