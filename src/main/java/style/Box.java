package style;

/**
 * A container of at most one element, which fills it.
 */
public class Box extends Panel {
	/** Shows the element in place of the one held; null empties the box. */
	public Box setChild(StyleContext<?> child) {
		clear();
		if (child != null) {
			add(child);
		}
		return this;
	}

	/** The element held, or null. */
	public StyleContext<?> getContent() {
		return getChildCount() == 0 ? null : getChild(0);
	}
}
