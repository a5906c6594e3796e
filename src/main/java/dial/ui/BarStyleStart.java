/*
 * Spacing style that holds a color, which each node it creates uses to paint a bottom-edge line.
 */
package dial.ui;

import geom.Bounds;
import scene.Node;
import style.Spacing;

class BarStyleStart extends Spacing {
	final int color;

	BarStyleStart(int color) {
		this.color = color;
	}

	@Override
	protected Node createNode(Bounds model) {
		return new BarPainterStart(this, model);
	}
}
