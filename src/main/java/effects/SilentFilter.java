/*
 * Produces a step that takes up the given size but never attaches anything to a container.
 */
package effects;

import geom.Bounds;

import scene.Node;

import style.Spacing;

public class SilentFilter extends Spacing {
	@Override
	protected Node createNode (Bounds size) {
		return new SilentFilterStep(this, size);
	}
}
