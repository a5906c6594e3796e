package widgets;

import geom.Bounds;
import graphics.GraphicsContext;
import scene.Node;
import style.Spacing;

/**
 * Rounded decorations.
 */
public final class RoundedBorder {
	private RoundedBorder() {
	}

	/** A rounded rectangle: a border colour and a fill colour (0 is none). */
	public static class Builder extends Spacing {
		private final int border, fill;
		private float radius;

		public Builder(GraphicsContext context, int border, int fill) {
			this(context, border, fill, 6);
		}

		public Builder(GraphicsContext context, int border, int fill, float radius) {
			this.border = border;
			this.fill = fill;
			this.radius = radius;
		}

		/** Rounds the corners for a shape of the size: half its smaller side. */
		public Builder withSize(float width, float height) {
			Builder copy = (Builder) copy();
			copy.radius = Math.min(width, height) / 2;
			return copy;
		}

		@Override
		protected Node createNode(Bounds size) {
			return translate(Spacing.outlined(fill, border, border == 0 ? 0 : 1, radius), size);
		}
	}
}
