package graphics;

/**
 * A path built from moves and lines, filled or stroked by a renderer.
 */
public abstract class VectorPath {
	public abstract VectorPath moveTo(float x, float y);

	public abstract VectorPath lineTo(float x, float y);

	public abstract VectorPath close();

	public abstract VectorPath reset();
}
