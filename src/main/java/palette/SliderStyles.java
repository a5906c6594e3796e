package palette;

/**
 * The style ids of the colour editor's red, green and blue bars (0 keeps a slider's own style).
 */
public final class SliderStyles {
	public static final int RED = 1, GREEN = 2, BLUE = 3;

	private SliderStyles() {
	}
}
