package scene;

/**
 * Receives the pointer events of a node. A node that receives a press also receives the moves and
 * the release or cancel of that pointer.
 */
public interface PointerSink {
	void onDown(PointerEvent event);

	default void onMove(PointerEvent event) {
	}

	default void onUp(PointerEvent event) {
	}

	default void onCancel(PointerEvent event) {
	}
}
