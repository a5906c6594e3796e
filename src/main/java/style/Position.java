package style;

/**
 * Where a slider's knob sits: a fraction of the track, counted from the start (FORWARD) or from
 * the end (REVERSED).
 */
public final class Position {
	public static final Position FORWARD = new Position(false, 0);
	public static final Position REVERSED = new Position(true, 0);

	public final boolean reversed;
	public final float fraction;

	private Position(boolean reversed, float fraction) {
		this.reversed = reversed;
		this.fraction = fraction;
	}

	/** The fraction on this side. */
	public Position at(float fraction) {
		return new Position(reversed, fraction);
	}

	/** The fraction counted from the start. */
	public float fromStart() {
		return reversed ? 1 - fraction : fraction;
	}
}
