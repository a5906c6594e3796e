package style;

/**
 * A drawing effect of text (its shadow), made by the factory that the {@link #effect} key holds.
 */
public class Effect {
	/** Makes the effect of an element's text; none by default. */
	public static final StyleKey<Factory> effect = StyleKey.createKey(true, null);

	public interface Factory {
		Instance create(Effect effect);
	}

	/** One element's effect. */
	public interface Instance {
	}

	/** A shadow of the colour, offset by dx and dy, blurred by the radius. */
	public static class Shadow implements Instance {
		public final Effect effect;
		public final int color, dx, dy;
		public final float radius;

		public Shadow(Effect effect, int color, int dx, int dy, float radius) {
			this.effect = effect;
			this.color = color;
			this.dx = dx;
			this.dy = dy;
			this.radius = radius;
		}
	}
}
