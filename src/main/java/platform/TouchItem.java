package platform;

/**
 * One finger on the screen, known by the platform's pointer id.
 */
public final class TouchItem {
	public final int pointerId;

	public TouchItem(int pointerId) {
		this.pointerId = pointerId;
	}
}
