/*
 * Spacing style that holds a color, which each node it creates uses to paint a left-edge line.
 */
package dial.ui;

import geom.Bounds;
import scene.Node;
import style.Spacing;

class BarStyleEnd extends Spacing {
	final int color;

	BarStyleEnd(int color) {
		this.color = color;
	}

	@Override
	protected Node createNode(Bounds model) {
		return new BarPainterEnd(this, model);
	}
}
