package dial.ui;

import style.Icon;

/**
 * A label meant to be tapped: text and/or an icon with a click handler.
 */
public class Button extends Label {
	public Button(String text) {
		super(text);
	}

	public Button(Icon icon) {
		super(icon);
	}
}
