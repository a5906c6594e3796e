package markers;

import style.StyleKey;

/**
 * Style keys of check marks.
 */
public final class MarkerStyles {
	/** The colour of a check mark; none by default. */
	public static final StyleKey<Integer> markColor = StyleKey.createKey(true, 0);

	private MarkerStyles() {
	}
}
