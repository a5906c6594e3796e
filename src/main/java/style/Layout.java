package style;

import geom.Size;

/**
 * Sizes and places the children of a container.
 */
public abstract class Layout {
	/** Per-child data a layout reads from {@link StyleContext#getLayoutData()}. */
	public static class Data {
	}

	/** The size the children need within the given maximum (0 means unbounded). */
	public abstract Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight);

	/** Places the children within the given area of the parent. */
	public abstract void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height);

	/** The child's preferred size within the given maximum. */
	protected Size measureChild(StyleContext<?> child, float maxWidth, float maxHeight) {
		return child.getPreferredSize(maxWidth, maxHeight);
	}

	protected void placeChild(StyleContext<?> child, float x, float y, float width, float height) {
		child.setBounds(x, y, width, height);
	}

	protected <V> V styleOf(StyleParent<?> parent, StyleKey<V> key) {
		return StyleSet.resolve((StyleContext<?>) parent, key);
	}
}
