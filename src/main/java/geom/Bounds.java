package geom;

/**
 * Read-only width and height.
 */
public interface Bounds {
	float getWidth();

	float getHeight();
}
