package style;

/**
 * Plain style keys of the theme sources.
 */
public final class StyleValues {
	private StyleValues() {
	}

	public static final class Ints {
		/** The drawing layer of an element's decorations; 0 by default. */
		public static final StyleKey<Integer> ZERO = StyleKey.createKey(true, 0);

		private Ints() {
		}
	}
}
