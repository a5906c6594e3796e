/*
 * Resource that owns the per-filter nodes built by a `CompositeFilter`, so that closing it also
 * closes each of those nodes.
 */
package effects;

import scene.Node;

import geom.Bounds;

import style.Spacing;

class CompositeFilterStep extends Spacing.Resource {

	CompositeFilterStep (CompositeFilter owner, Bounds origSize, Node result, Node[] steps) {
		// Qualified `super` binds this inner `Resource` to the owning filter instance.
		owner.super(origSize, result);
		this.steps = steps;
	}

	@Override public void close () {
		// Closes the child steps before the container resource itself.
		for (Node step : steps) step.close();
		super.close();
	}

	final Node[] steps;
}
