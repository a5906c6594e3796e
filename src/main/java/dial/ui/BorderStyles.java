package dial.ui;

import geom.Bounds;
import graphics.GraphicsContext;
import scene.Node;
import style.Spacing;

/**
 * Bordered decorations.
 */
public final class BorderStyles {
	private BorderStyles() {
	}

	/** A rectangle edged in the border colour (0 is none) over the fill colour (0 is none). */
	public static class Stroke extends Spacing {
		private final int border, fill;
		private final float width;

		public Stroke(GraphicsContext context, int border, int fill) {
			this(context, border, fill, 1);
		}

		public Stroke(GraphicsContext context, int border, int fill, float width) {
			this.border = border;
			this.fill = fill;
			this.width = width;
		}

		@Override
		protected Node createNode(Bounds size) {
			return translate(Spacing.outlined(fill, border, border == 0 ? 0 : width, 0), size);
		}
	}
}
