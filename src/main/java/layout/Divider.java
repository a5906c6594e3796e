package layout;

import style.Element;

/**
 * The area a dialog shows in place of its content while it waits for a bound result.
 */
public class Divider<T> extends Element {
	public void show() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}
}
