package style;

/**
 * Empty room of a fixed size.
 */
public class Spacer extends Element {
	public Spacer(float width, float height) {
		setSize(width, height);
	}
}
