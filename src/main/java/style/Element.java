package style;

/**
 * Base of the leaf elements, which draw content and hold no children.
 */
public abstract class Element extends StyleContext<Element> {
}
