/*
 * Draws items into a fill shape that a ShapeHolder keeps on the given container, using the
 * supplied painter for the content. Opacity, visibility and closing pass straight through to the
 * holder.
 */
package dial.ui;

import graphics.GraphicsContext;
import scene.Container;
import scene.FillShape;
import reactive.Disposable;
import style.StyleContext;

public class ItemRenderer<T extends StyleContext<?>> implements Disposable {
	private final ShapeHolder delegate;
	private final ItemPainter<T> painter;

	public ItemRenderer(Container context, ItemPainter<T> painter) {
		this.delegate = new ShapeHolder(context);
		this.painter = painter;
	}

	public void drawItem(GraphicsContext g, T item, float xPos, float yPos, float plotWidth, float plotHeight) {
		FillShape v = delegate.ensureShape(g, xPos, yPos, plotWidth, plotHeight);
		// When ensureShape returns null nothing is painted; otherwise the surface is committed
		// after painting.
		if (v != null) {
			painter.paint(v.getSurface(), plotWidth, plotHeight, item);
			v.commit();
		}
	}

	public float getOpacity() {
		return delegate.getOpacity();
	}

	@Override
	public void close() {
		delegate.close();
	}

	/**
	 * Ready here means the holder is visible, which setEnabled controls.
	 */
	public boolean isReady() {
		return delegate.isVisible();
	}

	public void setOpacity(float opacity) {
		delegate.setOpacity(opacity);
	}

	public void setEnabled(boolean state) {
		delegate.setVisible(state);
	}
}
