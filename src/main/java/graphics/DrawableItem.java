package graphics;

/**
 * A shape the renderer can fill or stroke at a position.
 */
public interface DrawableItem {
	float getWidth();

	float getHeight();
}
