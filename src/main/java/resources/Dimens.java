package resources;

/**
 * Sizes shared by the hcx screens, in pixels at the density of 1.5.
 */
public final class Dimens {
	/** The space between a screen's content and the screen's edges. */
	public static final float SCREEN_INSET = 6;

	private Dimens() {
	}
}
