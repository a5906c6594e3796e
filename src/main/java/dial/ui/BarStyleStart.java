package dial.ui;

import planar.ItemBox;
import style.Spacing;

/**
 * Spacing whose fill draws a bottom line in the given color.
 */
class BarStyleStart extends Spacing {
	final int color;

	BarStyleStart(int color) {
		this.color = color;
	}

	@Override
	protected Spacing.Painter createPainter(ItemBox model) {
		return new Spacing.Fill(model, new BarPainterStart(this, model));
	}
}
