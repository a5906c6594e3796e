package dial.ui;

import platform.Canvas;
import scene.Drawable;
import planar.ItemBox;

class BarPainterStart extends Drawable {
	final BarStyleStart barStyle;
	final ItemBox item;

	BarPainterStart(BarStyleStart barStyle, ItemBox item) {
		this.barStyle = barStyle;
		this.item = item;
	}

	@Override
	protected void paintContent(Canvas canvas) {
		// The half-unit inset centres the width-1 line on the last pixel row. For example, height
		// 20 gives y = 19.5.
		float yPos = item.getHeight() - 0.5f;
		canvas.pen(barStyle.color)
				.line(
						0,
						yPos,
						item.getWidth(),
						yPos,
						1);
	}
}
