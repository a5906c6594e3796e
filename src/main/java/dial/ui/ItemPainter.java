/*
 * Callback that draws one item onto a surface sized to the plot area.
 */
package dial.ui;

import graphics.Renderer;
import style.StyleContext;

public interface ItemPainter<T extends StyleContext<?>> {
	void paint(Renderer surface, float plotWidth, float plotHeight, T item);
}
