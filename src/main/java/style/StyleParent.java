package style;

/**
 * An element holding child elements, and the style source they inherit.
 */
public interface StyleParent<T extends StyleContext<T>> extends Iterable<StyleContext<?>> {
	StyleContext<?> getChild(int index);

	int getChildCount();

	/** The style rules for this element's descendants, or null. */
	StyleSource getStyleSource();

	StyleParent<?> getParent();
}
