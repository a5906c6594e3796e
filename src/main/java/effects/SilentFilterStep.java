/*
 * Sized container step that ignores requests to add it to a container and has nothing to release
 * on close.
 */
package effects;

import scene.Container;

import geom.Bounds;

class SilentFilterStep extends Container {

	SilentFilterStep (SilentFilter owner, Bounds size) {
		super(size.getWidth(), size.getHeight());
	}

	/**
	 * Left empty on purpose, so a composite that includes this step gets no child layer for it.
	 */
	@Override
	public void addTo (Container result, float x, float y, float delay) {
		// do nothing
	}

	@Override
	public void close () {
		// nothing to close
	}
}
