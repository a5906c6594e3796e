package style;

/**
 * A widget whose children are added and removed by its users.
 */
public class Container<T extends Container<T>> extends Widget<T> {
	public Container(Layout layout) {
		super(layout);
	}
}
