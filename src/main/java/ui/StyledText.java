package ui;

import dial.ui.Label;
import style.Icon;
import style.StyleKey;

/**
 * The widgets' name for the toolkit's label (an icon and/or a line of text).
 */
public class StyledText extends Label {
	public StyledText(String text) {
		super(text);
	}

	public StyledText(Icon icon) {
		super(icon);
	}

	public StyledText(Icon icon, String text, StyleKey.HorizontalAlign align) {
		super(icon, text, align);
	}
}
