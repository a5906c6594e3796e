package scene;

import geom.Point;
import platform.TouchItem;

/**
 * A touch press, move, release or cancel. {@link #position} is in screen units; {@link #local} is
 * set to the receiving node's coordinates as the event is handed to it.
 */
public class PointerEvent {
	public enum Kind {
		DOWN, MOVE, UP, CANCEL
	}

	public final Kind kind;
	public final TouchItem item;
	public final Point position;
	public final Point local = new Point();
	public final long time;
	private boolean consumed;

	public PointerEvent(Kind kind, int pointerId, float x, float y, long time) {
		this.kind = kind;
		this.item = new TouchItem(pointerId);
		this.position = new Point(x, y);
		this.time = time;
	}

	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
