package dial.ui;

import planar.ItemBox;
import style.Spacing;

/**
 * Spacing whose fill draws a left line in the given color.
 */
class BarStyleEnd extends Spacing {
	final int color;

	BarStyleEnd(int color) {
		this.color = color;
	}

	@Override
	protected Spacing.Painter createPainter(ItemBox model) {
		return new Spacing.Fill(model, new BarPainterEnd(this, model));
	}
}
