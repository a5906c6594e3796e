package style;

import geom.Size;
import scene.PointerEvent;
import scene.PointerSink;

/**
 * Shows its content at its preferred size (at least the pane's size), clipped to the pane and
 * moved by dragging along the scroll axes. A drag that starts on an element inside the content
 * cancels that element's press.
 */
public class ScrollPane extends Widget<ScrollPane> {
	public enum Orientation {
		HORIZONTAL, VERTICAL, BOTH
	}

	private final StyleContext<?> content;
	private Orientation orientation = Orientation.BOTH;
	private float scrollX, scrollY;

	public ScrollPane(StyleContext<?> content) {
		super(new ScrollLayout());
		this.content = content;
		add(content);
		host.setClip(true);
		host.setDragInterceptor(new DragSink());
	}

	public ScrollPane setOrientation(Orientation orientation) {
		this.orientation = orientation;
		invalidate();
		return this;
	}

	/** Scrolls the content so that its point (x, y) shows at the pane's top left, within range. */
	public void scrollTo(float x, float y) {
		float maxX = Math.max(0, content.getWidth() - getWidth());
		float maxY = Math.max(0, content.getHeight() - getHeight());
		scrollX = orientation == Orientation.VERTICAL ? 0 : Math.max(0, Math.min(maxX, x));
		scrollY = orientation == Orientation.HORIZONTAL ? 0 : Math.max(0, Math.min(maxY, y));
		content.setBounds(getPadding().getLeft() - scrollX, getPadding().getTop() - scrollY, content.getWidth(), content.getHeight());
	}

	public float getScrollX() {
		return scrollX;
	}

	public float getScrollY() {
		return scrollY;
	}

	/** The content is measured unbounded along the scroll axes. */
	private static class ScrollLayout extends Layout {
		@Override
		public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
			ScrollPane pane = (ScrollPane) parent;
			return measureChild(pane.content, pane.orientation == Orientation.VERTICAL ? maxWidth : 0,
					pane.orientation == Orientation.HORIZONTAL ? maxHeight : 0);
		}

		@Override
		public void layoutChildren(StyleParent<?> parent, float x, float y, float width, float height) {
			ScrollPane pane = (ScrollPane) parent;
			Size size = measureChild(pane.content, pane.orientation == Orientation.VERTICAL ? width : 0,
					pane.orientation == Orientation.HORIZONTAL ? height : 0);
			// Scrolled only up and down, the content is as wide as the pane.
			placeChild(pane.content, x - pane.scrollX, y - pane.scrollY, pane.orientation == Orientation.VERTICAL ? width : Math.max(width, size.width), Math.max(height, size.height));
			pane.scrollTo(pane.scrollX, pane.scrollY);
		}
	}

	private class DragSink implements PointerSink {
		private float startX, startY, fromX, fromY;

		@Override
		public void onDown(PointerEvent event) {
			startX = event.position.x;
			startY = event.position.y;
			fromX = scrollX;
			fromY = scrollY;
		}

		@Override
		public void onMove(PointerEvent event) {
			scrollTo(fromX + startX - event.position.x, fromY + startY - event.position.y);
		}
	}
}
