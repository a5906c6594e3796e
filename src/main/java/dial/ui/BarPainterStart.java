/*
 * Paints a one-unit horizontal line along the bottom edge of its bounds, in the bar style's color.
 */
package dial.ui;

import geom.Bounds;
import graphics.Renderer;
import scene.Node;

class BarPainterStart extends Node {
	final BarStyleStart barStyle;
	final Bounds item;

	BarPainterStart(BarStyleStart barStyle, Bounds item) {
		this.barStyle = barStyle;
		this.item = item;
	}

	@Override
	protected void paint(Renderer canvas) {
		// Half a unit up from the bottom keeps the stroke inside the bounds, so a height of 20
		// gives y 19.5.
		float yPos = item.getHeight() - 0.5f;
		canvas.setColor(applyAlpha(barStyle.color)).setStrokeWidth(1).drawLine(0, yPos, item.getWidth(), yPos);
	}
}
