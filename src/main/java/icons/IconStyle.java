package icons;

import style.StyleKey;

/**
 * Style keys of icons.
 */
public final class IconStyle {
	/** A colour laid over an icon; none by default. */
	public static final StyleKey<Integer> TINT = StyleKey.createKey(true, 0);

	private IconStyle() {
	}
}
