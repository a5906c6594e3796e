package style;

import geom.Size;

/**
 * A plain container. Without a layout every visible child fills the whole panel.
 */
public class Panel extends Container<Panel> {
	public Panel() {
		this(new StackLayout());
	}

	public Panel(Layout layout) {
		super(layout);
	}

	/** Every visible child gets the whole area; the size is the largest child's. */
	private static class StackLayout extends Layout {
		@Override
		public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
			Size size = new Size();
			for (StyleContext<?> child : parent) {
				if (child.isVisible()) {
					Size s = measureChild(child, maxWidth, maxHeight);
					size.set(Math.max(size.width, s.width), Math.max(size.height, s.height));
				}
			}
			return size;
		}

		@Override
		public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
			for (StyleContext<?> child : parent) {
				if (child.isVisible()) {
					placeChild(child, x, y, width, height);
				}
			}
		}
	}
}
