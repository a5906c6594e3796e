package scene;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import graphics.Renderer;

/**
 * A node holding child nodes, painted in depth order (equal depths in the order added). The root
 * of a scene tells its owner through {@link #setOnInvalidate} when anything in it changed.
 */
public class Container extends Node {
	private boolean descend = true;
	private final List<Node> children = new ArrayList<>();
	private Runnable onInvalidate;

	public Container() {
	}

	/** A container of a fixed size, which clips its children to it. */
	public Container(float width, float height) {
		setSize(width, height);
		setClip(true);
	}

	public Container add(Node child) {
		if (child.parent != null) {
			child.parent.remove(child);
		}
		child.parent = this;
		children.add(child);
		sort();
		invalidate();
		return this;
	}

	public Container addChild(Node child) {
		return add(child);
	}

	public void remove(Node child) {
		if (children.remove(child)) {
			child.parent = null;
			invalidate();
		}
	}

	public void removeAll() {
		for (Node child : children) {
			child.parent = null;
		}
		children.clear();
		invalidate();
	}

	public int childCount() {
		return children.size();
	}

	public Node childAt(int index) {
		return children.get(index);
	}

	void sort() {
		children.sort(Comparator.comparingDouble(Node::getDepth));
	}

	public void setOnInvalidate(Runnable onInvalidate) {
		this.onInvalidate = onInvalidate;
	}

	@Override
	public void invalidate() {
		if (onInvalidate != null) {
			onInvalidate.run();
		}
		super.invalidate();
	}

	/** Paints the children; a subclass paints its own content first and then calls this. */
	@Override
	protected void paint(Renderer renderer) {
		for (Node child : new ArrayList<>(children)) {
			child.render(renderer, getPaintAlpha());
		}
	}

	/** Renders this node as a scene root: clears the target, then paints everything. */
	public void renderRoot(Renderer renderer) {
		renderer.clear();
		render(renderer, 1);
	}

	/** With false, a touch on a child goes to this container instead. */
	public Container setHitDescend(boolean descend) {
		this.descend = descend;
		return this;
	}

	@Override
	public Node hitTest(float lx, float ly) {
		if (!visible || clip && !contains(lx, ly)) {
			return null;
		}
		for (int i = descend ? children.size() - 1 : -1; i >= 0; i--) {
			Node child = children.get(i);
			Node hit = child.hitTest(lx - child.x, ly - child.y);
			if (hit != null) {
				return hit;
			}
		}
		return super.hitTest(lx, ly);
	}
}
