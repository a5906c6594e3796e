/*
 * Paints a one-unit vertical line down the left edge of its bounds, in the bar style's color.
 */
package dial.ui;

import geom.Bounds;
import graphics.Renderer;
import scene.Node;

class BarPainterEnd extends Node {
	final BarStyleEnd barStyle;
	final Bounds item;

	BarPainterEnd(BarStyleEnd barStyle, Bounds model) {
		this.barStyle = barStyle;
		this.item = model;
	}

	@Override
	protected void paint(Renderer canvas) {
		// The 0.5 offset centers the one-unit stroke on the first pixel column.
		float xPos = 0.5f;
		canvas.setColor(applyAlpha(barStyle.color)).setStrokeWidth(1).drawLine(xPos, 0, xPos, item.getHeight());
	}
}
