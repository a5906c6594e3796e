/*
 * Frame that reports the dial's fixed size whatever space is offered. On layout it records the
 * dial's top-left origin, which angleFromPoint uses, and moves both layers to the dial's center.
 */
package dial.ui;

import geom.Size;
import style.StyleContext;

class DialLayout extends StyleContext<RotaryDial>.Frame {
	final RotaryDial dial;

	DialLayout(RotaryDial dial) {
		dial.super();
		this.dial = dial;
	}

	@Override
	public Size measure(float pw, float ph) {
		return new Size(dial.width, dial.height);
	}

	// centers the dial in the given area and places both layers at its middle
	@Override
	public void layoutChildren(float x, float y, float width, float height) {
		// For example, an area at x 0 with width 200 and a 100-wide dial gives originX 50.
		dial.originX = x + (width - dial.width) / 2;
		dial.originY = y + (height - dial.height) / 2;
		dial.primaryLayer.setTranslation(dial.originX + dial.width / 2, dial.originY + dial.height / 2);
		dial.secondaryLayer.setTranslation(dial.originX + dial.width / 2, dial.originY + dial.height / 2);
	}
}
