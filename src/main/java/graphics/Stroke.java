package graphics;

/**
 * Line end and corner shapes for outlined strokes.
 */
public final class Stroke {
	private Stroke() {
	}

	public enum Cap {
		BUTT, ROUND, SQUARE
	}

	public enum Join {
		MITER, ROUND, BEVEL
	}
}
