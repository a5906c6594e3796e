package dial.ui;

import geom.Rect;

/** An item drawn in two parts (a round one and a box), each in its bounds within the item, or null. */
public interface SplitItem {
	Rect getFirstBounds();

	Rect getSecondBounds();
}
