package dial.ui;

import platform.Canvas;
import scene.Drawable;
import planar.ItemBox;

class BarPainterEnd extends Drawable {
	final BarStyleEnd barStyle;
	final ItemBox item;

	BarPainterEnd(BarStyleEnd barStyle, ItemBox model) {
		this.barStyle = barStyle;
		this.item = model;
	}

	@Override
	protected void paintContent(Canvas canvas) {
		// The half-unit offset centres the width-1 line on the first pixel column.
		float xPos = 0.5f;
		canvas.pen(barStyle.color)
				.line(
						xPos,
						0,
						xPos,
						item.getHeight(),
						1);
	}
}
