package style;

import scene.PointerEvent;

/**
 * Handles the touches on an element. By default a press highlights the element (shows it
 * selected) while the pointer stays on it, and a release on it is a click.
 */
public class Behavior<T extends StyleContext<T>> {
	protected final T target;
	private boolean highlighted;

	public Behavior(T target) {
		this.target = target;
	}

	/** Runs once the element is attached, before any touch; reads the element's style here. */
	public void initialize() {
	}

	/** The value of the key in the element's style. */
	protected <V> V read(StyleKey<V> key) {
		return target.resolveStyle(key);
	}

	/** The stage the element is shown on. */
	protected Stage getContext() {
		return target.getContext();
	}

	public void onPress(PointerEvent event) {
		setHighlighted(true);
	}

	public void onHover(PointerEvent event, boolean inside) {
		setHighlighted(inside);
	}

	/** Returns whether the release counts as a click (when it is also inside the element). */
	public boolean onRelease(PointerEvent event) {
		return setHighlighted(false);
	}

	public void onCancel(PointerEvent event) {
		setHighlighted(false);
	}

	public void onClick(PointerEvent event) {
	}

	/** Returns the previous highlight. */
	protected boolean setHighlighted(boolean highlighted) {
		boolean was = this.highlighted;
		if (was != highlighted) {
			this.highlighted = highlighted;
			target.setSelected(highlighted);
		}
		return was;
	}
}
