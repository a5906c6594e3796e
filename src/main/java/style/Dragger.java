package style;

import geom.Point;
import scene.PointerEvent;

/**
 * A behavior that drags: a press the target accepts starts a drag, moves report the start and
 * current points (in the element's coordinates), and the release or cancel ends it.
 */
public class Dragger<T extends StyleContext<T>> extends Behavior<T> {
	public Dragger(T target) {
		super(target);
	}

	/** A dragger whose hooks subclasses fill in. */
	public static class DragAdapter<T extends StyleContext<T>> extends Dragger<T> {
		private final Point start = new Point();
		private boolean dragging;

		public DragAdapter(T target) {
			super(target);
		}

		public boolean canDrag(PointerEvent pointer) {
			return true;
		}

		public void onStart(PointerEvent pointer) {
		}

		public void onDrag(Point start, Point end) {
		}

		public void onEnd(PointerEvent pointer) {
		}

		@Override
		public void onPress(PointerEvent event) {
			dragging = canDrag(event);
			if (dragging) {
				start.set(event.local);
				onStart(event);
			}
		}

		@Override
		public void onHover(PointerEvent event, boolean inside) {
			if (dragging) {
				onDrag(start, event.local);
			}
		}

		@Override
		public boolean onRelease(PointerEvent event) {
			onCancel(event);
			return false;
		}

		@Override
		public void onCancel(PointerEvent event) {
			if (dragging) {
				dragging = false;
				onEnd(event);
			}
		}
	}
}
