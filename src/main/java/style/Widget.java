package style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import geom.Size;

/**
 * An element holding children, sized and placed by its {@link Layout}. A style source set on it
 * styles all its descendants.
 */
public class Widget<T extends Widget<T>> extends StyleContext<T> implements StyleParent<T> {
	protected final List<StyleContext<?>> contents = new ArrayList<>();
	protected Layout layout;
	private StyleSource styleSource;

	public Widget(Layout layout) {
		this.layout = layout;
	}

	public Layout getLayout() {
		return layout;
	}

	public T setLayout(Layout layout) {
		this.layout = layout;
		invalidate();
		return self();
	}

	@Override
	public StyleSource getStyleSource() {
		return styleSource;
	}

	public T setStyleSheet(StyleSource source) {
		this.styleSource = source;
		invalidate();
		return self();
	}

	public T add(StyleContext<?> child) {
		return addChild(contents.size(), child);
	}

	public T addChild(StyleContext<?> child) {
		return add(child);
	}

	/** Adds the children in order; subclasses narrow the returned type. */
	public Widget<T> addChildren(StyleContext<?>... children) {
		for (StyleContext<?> child : children) {
			add(child);
		}
		return this;
	}

	/** Inserts the child at the index, first taking it from any other parent. */
	public T addChild(int index, StyleContext<?> child) {
		// Moving a child within this widget: its removal shifts the later indexes.
		if (child.parent == this && contents.indexOf(child) < index) {
			index--;
		}
		if (child.parent instanceof Widget) {
			((Widget<?>) child.parent).removeChild(child);
		}
		contents.add(index, child);
		child.parent = this;
		host.add(child.host);
		if (isAttached()) {
			child.attach(getContext());
		}
		invalidate();
		return self();
	}

	public T removeChild(StyleContext<?> child) {
		if (contents.remove(child)) {
			if (child.isAttached()) {
				child.detach();
			}
			child.parent = null;
			child.host.close();
			invalidate();
		}
		return self();
	}

	public T removeChild(int index) {
		return removeChild(contents.get(index));
	}

	public T clear() {
		for (StyleContext<?> child : new ArrayList<>(contents)) {
			removeChild(child);
		}
		return self();
	}

	@Override
	public StyleContext<?> getChild(int index) {
		return contents.get(index);
	}

	@Override
	public int getChildCount() {
		return contents.size();
	}

	@Override
	public Iterator<StyleContext<?>> iterator() {
		return new ArrayList<>(contents).iterator();
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return layout.computeSize(Widget.this, maxWidth, maxHeight);
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				layout.layoutChildren(Widget.this, x, y, width, height);
			}
		};
	}
}
