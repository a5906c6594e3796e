package style;

import geom.Size;
import geometry.Padding;
import scene.Node;
import scene.PointerEvent;
import scene.PointerSink;
import style.StyleKey.KeyValue;
import style.StyleKey.StyleState;

/**
 * Base of every element of the toolkit: enabled, selected and visible state, local style values,
 * layout data for the parent's layout, a preferred size, bounds in the parent, and the scene
 * container {@link #host} that holds what the element draws. Two decorations are drawn below the
 * content: the margin ({@link StyleKey#margin}) over the whole bounds, and the background
 * ({@link StyleKey#background}) inside the margin's padding; the background's padding then
 * surrounds the content.
 *
 * @param <T> the element's own type, returned by the chaining setters.
 */
public abstract class StyleContext<T extends StyleContext<T>> {
	public enum Flag {
		SELECTED, HIT_DESCEND, HIT_ABSORB
	}

	/** How a set size counts: as the size when set (else the content's), or as a maximum. */
	public enum SizeMode {
		PREFERRED_IF_SET, MAX
	}

	/** The scene node of this element, placed at its bounds in the parent's host. */
	public final scene.Container host = new scene.Container();

	protected StyleParent<?> parent;
	private Stage stage;
	private StyleSet style = StyleSet.empty();
	private Layout.Data layoutData;
	private boolean enabled = true, selected, visible = true, valid;
	private boolean hitDescend = true, hitAbsorb;
	private float x, y, width, height;
	private float preferredWidth, preferredHeight, minWidth, minHeight;
	private Size preferredSize;
	private float preferredHintW = -1, preferredHintH = -1;
	private Frame frame;
	private Node marginNode, backgroundNode;
	/** The touch handler; made by createBehavior when attached, unless a subclass made it earlier. */
	protected Behavior<T> behavior;
	private boolean touchable;

	/**
	 * The element's sizing and placing for one layout pass, made by {@link #createLayout}. The
	 * area given to it excludes the background's padding.
	 */
	public class Frame {
		/** The content size within the given maximum (0 means unbounded). */
		public Size measure(float maxWidth, float maxHeight) {
			return new Size();
		}

		/** Places the content within the given area of the host. */
		public void layoutChildren(float x, float y, float width, float height) {
		}

		protected <V> V styleOf(StyleKey<V> key) {
			return StyleSet.resolve(StyleContext.this, key);
		}
	}

	@SuppressWarnings("unchecked")
	protected T self() {
		return (T) this;
	}

	/** The class whose style rules apply to this element. */
	protected Class<?> getSelfClass() {
		return getClass();
	}

	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame();
	}

	protected void onLayout(Frame frame, float x, float y, float width, float height) {
		frame.layoutChildren(x, y, width, height);
	}

	/** Called once the element is part of a stage; the stage is then {@link #getContext()}. */
	protected void onAttach() {
	}

	protected void onDetach() {
	}

	/** The handler of the touches on this element, or null when it takes none. */
	protected Behavior<T> createBehavior() {
		return null;
	}

	// ---- state

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public T setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			invalidate();
		}
		return self();
	}

	public T setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			invalidate();
		}
		return self();
	}

	public T setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			host.setVisible(visible);
			invalidate();
		}
		return self();
	}

	public T setFlag(Flag flag, boolean on) {
		switch (flag) {
		case SELECTED:
			return setSelected(on);
		case HIT_DESCEND:
			hitDescend = on;
			host.setHitDescend(on);
			break;
		default:
			hitAbsorb = on;
			host.setInteractive(on);
		}
		return self();
	}

	public StyleState getState() {
		return enabled ? (selected ? StyleState.SELECTED : StyleState.DEFAULT) : (selected ? StyleState.DISABLED_SELECTED : StyleState.DISABLED);
	}

	// ---- style

	public StyleSet getStyle() {
		return style;
	}

	/** Replaces the element's own style values; null clears them. */
	public T setStyle(StyleSet style) {
		this.style = style == null ? StyleSet.empty() : style;
		invalidate();
		return self();
	}

	/** Lays the set under the element's own style: its values apply where the own style has none. */
	public T setBaseStyle(StyleSet base) {
		return base == null ? self() : setStyle(base.overlay(style));
	}

	/** Adds values to the element's own style, for the default state. */
	public T applyStyle(KeyValue<?>... values) {
		return setStyle(style.apply(StyleState.DEFAULT, values));
	}

	/** Lays a set over the element's own style; its values win. */
	public T applyStyle(StyleSet overlay) {
		return setStyle(style.overlay(overlay));
	}

	public <V> V resolveStyle(StyleKey<V> key) {
		return StyleSet.resolve(this, key);
	}

	public StyleParent<?> getParent() {
		return parent;
	}

	// ---- layout data and geometry

	public Layout.Data getLayoutData() {
		return layoutData;
	}

	public T setLayoutData(Layout.Data data) {
		this.layoutData = data;
		invalidate();
		return self();
	}

	public T withLayout(Layout.Data data) {
		return setLayoutData(data);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public geom.Bounds getBounds() {
		return getSize();
	}

	public Size getSize() {
		return new Size(width, height);
	}

	/** Fixes the preferred width and/or height; 0 leaves that side to the content. */
	public T setSize(float width, float height) {
		this.preferredWidth = width;
		this.preferredHeight = height;
		invalidate();
		return self();
	}

	/** The least preferred width and height. */
	public T setMinSize(float width, float height) {
		this.minWidth = width;
		this.minHeight = height;
		invalidate();
		return self();
	}

	/** Whether the point, in the parent's coordinates, lies on the element. */
	public boolean contains(float px, float py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/** The space between the bounds and the content: the margin's and the background's padding. */
	protected Padding getPadding() {
		Padding margin = paddingOf(StyleKey.margin), background = paddingOf(StyleKey.background);
		return margin.add(background.getLeft(), background.getTop(), background.getRight(), background.getBottom());
	}

	private Padding paddingOf(StyleKey<Spacing> key) {
		Spacing spacing = resolveStyle(key);
		return spacing == null ? Padding.ZERO : spacing.padding;
	}

	/** The size the element wants within the given maximum (0 means unbounded), padding included. */
	public Size getPreferredSize(float hintWidth, float hintHeight) {
		if (preferredSize == null || hintWidth != preferredHintW || hintHeight != preferredHintH) {
			Padding padding = getPadding();
			frame = createLayout(hintWidth, hintHeight);
			Size size = preferredWidth > 0 && preferredHeight > 0 ? new Size()
					: frame.measure(Math.max(0, hintWidth - padding.getHorizontal()), Math.max(0, hintHeight - padding.getVertical()));
			size = padding.addSizeTo(new Size(size));
			if (preferredWidth > 0) {
				size.width = preferredWidth;
			}
			if (preferredHeight > 0) {
				size.height = preferredHeight;
			}
			size.set(Math.max(size.width, minWidth), Math.max(size.height, minHeight));
			preferredSize = size;
			preferredHintW = hintWidth;
			preferredHintH = hintHeight;
		}
		return new Size(preferredSize);
	}

	/** Places the element in its parent, and lays it out when its size changed or it is invalid. */
	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		host.setTranslation(x, y);
		if (width != this.width || height != this.height) {
			this.width = width;
			this.height = height;
			host.setSize(width, height);
			valid = false;
		}
		validate();
	}

	/** Lays the element out at its current size if anything changed since the last layout. */
	public void validate() {
		if (valid) {
			return;
		}
		valid = true;
		updateBackground();
		Padding padding = getPadding();
		Frame f = frame != null ? frame : createLayout(width, height);
		frame = null;
		onLayout(f, padding.getLeft(), padding.getTop(), width - padding.getHorizontal(), height - padding.getVertical());
	}

	private void updateBackground() {
		Padding margin = paddingOf(StyleKey.margin);
		marginNode = decorate(marginNode, StyleKey.margin, 0, 0, width, height, -1001);
		backgroundNode = decorate(backgroundNode, StyleKey.background, margin.getLeft(), margin.getTop(),
				width - margin.getHorizontal(), height - margin.getVertical(), -1000);
	}

	private Node decorate(Node old, StyleKey<Spacing> key, float x, float y, float w, float h, float depth) {
		if (old != null) {
			old.close();
		}
		Spacing spacing = resolveStyle(key);
		Node node = spacing == null || w <= 0 || h <= 0 ? null : spacing.createNode(new Size(w, h));
		if (node != null) {
			node.setTranslation(x, y);
			node.setDepth(depth);
			host.add(node);
		}
		return node;
	}

	/** Marks the element and its ancestors for a new layout on the next frame. */
	public void invalidate() {
		valid = false;
		preferredSize = null;
		frame = null;
		if (parent != null) {
			((StyleContext<?>) parent).invalidate();
		} else if (stage != null) {
			stage.requestLayout();
		}
	}

	/** Asks for the element to be drawn again without a new layout. */
	public void repaint() {
		host.invalidate();
	}

	// ---- attachment

	public boolean isAttached() {
		return stage != null;
	}

	/** The stage the element is shown on, or null when it is not attached. */
	public Stage getContext() {
		return stage;
	}

	void attach(Stage stage) {
		this.stage = stage;
		if (this instanceof StyleParent) {
			for (StyleContext<?> child : (StyleParent<?>) this) {
				child.attach(stage);
			}
		}
		// Sizes measured before, without the stage's graphics, are measured again.
		invalidate();
		if (!touchable) {
			if (behavior == null) {
				behavior = createBehavior();
			}
			if (behavior != null) {
				touchable = true;
				host.setInteractive(true);
				host.subscribe(new BehaviorSink());
				behavior.initialize();
			}
		}
		onAttach();
	}

	void detach() {
		onDetach();
		if (this instanceof StyleParent) {
			for (StyleContext<?> child : (StyleParent<?>) this) {
				child.detach();
			}
		}
		this.stage = null;
	}

	/** Feeds the host's touches to the behavior: press, hover, release (click when inside), cancel. */
	private class BehaviorSink implements PointerSink {
		private boolean pressed;

		@Override
		public void onDown(PointerEvent event) {
			pressed = enabled;
			if (pressed) {
				behavior.onPress(event);
			}
		}

		@Override
		public void onMove(PointerEvent event) {
			if (pressed) {
				behavior.onHover(event, host.contains(event.local.x, event.local.y));
			}
		}

		@Override
		public void onUp(PointerEvent event) {
			if (pressed) {
				pressed = false;
				if (behavior.onRelease(event) && host.contains(event.local.x, event.local.y)) {
					behavior.onClick(event);
				}
			}
		}

		@Override
		public void onCancel(PointerEvent event) {
			if (pressed) {
				pressed = false;
				behavior.onCancel(event);
			}
		}
	}
}
