/*
 * Mirrors each VectorPath call onto an Android Path, which renderers read through the public
 * field; every call returns this for chaining.
 */
package app.render;

import android.graphics.Path;

import graphics.VectorPath;

public class CanvasPath extends VectorPath {
	public final Path path = new Path();

	@Override
	public VectorPath moveTo(float x, float y) {
		path.moveTo(x, y);
		return this;
	}

	@Override
	public VectorPath lineTo(float x, float y) {
		path.lineTo(x, y);
		return this;
	}

	@Override
	public VectorPath close() {
		path.close();
		return this;
	}

	@Override
	public VectorPath reset() {
		path.reset();
		return this;
	}
}
