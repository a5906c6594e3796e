package dial.ui;

import platform.Surface;
import style.StyleContext;

/**
 * Draws one item onto a surface of the given plot size.
 */
public interface ItemPainter<T extends StyleContext<?>> {
	void paint(Surface surface, float plotWidth, float plotHeight, T item);
}
