/*
 * Data-only descriptions of how a text is decorated. Each subclass carries the values its kind
 * needs, and none of them draws anything itself. TextStyle holds one of them as its effect, and
 * the subclass says which decoration it is.
 */
package style;

import graphics.Stroke;

/**
 * Decoration drawn with text: none, an outline, a shadow or a gradient.
 */
public abstract class TextEffect {
	/**
	 * A shared, empty subclass that stands for text with no decoration.
	 */
	public static final TextEffect NONE = new TextEffect() {
	};

	/**
	 * Holds only a colour, with no width, cap or join.
	 */
	public static class PixelOutline extends TextEffect {
		public final int color;

		public PixelOutline(int color) {
			this.color = color;
		}
	}

	/**
	 * Unlike the pixel outline, this one carries a stroke width, plus the cap and join used for
	 * the outline's ends and corners.
	 */
	public static class VectorOutline extends TextEffect {
		public final int color;
		public final float width;
		public final Stroke.Cap cap;
		public final Stroke.Join join;

		public VectorOutline(int color, float width, Stroke.Cap cap, Stroke.Join join) {
			this.color = color;
			this.width = width;
			this.cap = cap;
			this.join = join;
		}
	}

	public static class Shadow extends TextEffect {
		public final int color;
		public final float dx, dy;

		public Shadow(int color, float dx, float dy) {
			this.color = color;
			this.dx = dx;
			this.dy = dy;
		}
	}

	public static class Gradient extends TextEffect {
		public enum Direction {
			BOTTOM, TOP, CENTER
		}

		public final int color;
		public final Direction direction;

		public Gradient(int color, Direction direction) {
			this.color = color;
			this.direction = direction;
		}
	}
}
