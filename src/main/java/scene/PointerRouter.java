package scene;

import geom.Point;
import platform.Pointer;

/**
 * Mouse buttons and moves over a node, for platforms with a mouse. Android hands a mouse over as
 * touch pointers ({@link PointerEvent}), so nothing is routed here on it.
 */
public final class PointerRouter {
	private PointerRouter() {
	}

	public interface Listener {
		void onPress(Pointer.Press press, Context context);

		void onMove(Pointer.Move move, Context context);

		void onCancel();
	}

	/** Where the mouse is, in screen units. */
	public static final class Context {
		public final Point position = new Point();
	}
}
