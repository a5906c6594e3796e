/*
 * Stacks several spacing filters into one node, each nested inside the space left by the ones
 * before it. The constructor sums all child paddings into this filter's padding. `createNode`
 * walks the filters in order, shrinking the available size and shifting the offset by the padding
 * accumulated so far. It can optionally push later layers behind earlier ones, then returns a step
 * that owns every child node.
 */
package effects;

import scene.Container;
import scene.Node;

import geom.Bounds;
import geom.Size;

import style.Spacing;

import geometry.Padding;

public class CompositeFilter extends Spacing {

	protected final Spacing[] filters;
	protected boolean stagger;

	public CompositeFilter (Spacing... filters) {
		this.filters = filters;

		for (Spacing filter : filters) {
			// Running total: with child paddings of 2 and 3 on the left, the composite reports 5
			// on the left.
			padding = padding.toMutable().addPadding(filter.padding);
		}
	}

	@Override
	protected Node createNode (Bounds origSize) {
		Container result = new Container();

		Node[] steps = new Node[filters.length];
		// Tracks only the padding of the filters already placed, so the first filter gets the full
		// size at offset (0, 0).
		Padding padding = Padding.ZERO;
		for (int ii = 0, ll = filters.length; ii < ll; ii++) {
			Spacing filter = filters[ii];
			// Example: if the first filter has 4 padding on every side and the original is 100×50,
			// the second filter is built at 92×42 and placed at (4, 4).
			steps[ii] = Spacing.translate(filter, padding.subtractSizeFrom(new Size(origSize)));
			steps[ii].addTo(result, padding.getLeft(), padding.getTop(), 0);
			padding = padding.toMutable().addPadding(filter.padding);
		}

		if (stagger) {
			// Counts only children actually attached; a step whose `addTo` does nothing adds no
			// layer here.
			int numLayers = result.childCount();
			Node[] layers = new Node[numLayers];
			for (int ii = 0; ii < numLayers; ii++) layers[ii] = result.childAt(ii);
			float depth = 0;
			// Depths go 0, -1, -2, …, so each layer added later gets a lower depth than the one
			// before it.
			for (int ii = 0; ii < numLayers; ii++) {
				layers[ii].setDepth(depth);
				depth -= 1f;
			}
		}

		return new CompositeFilterStep(this, origSize, result, steps);
	}
}
