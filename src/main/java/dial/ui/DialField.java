package dial.ui;

import graphics.Font;
import style.Spacing;
import style.StyleKey;

/**
 * A value shown large in a box: the text in the size given, the box's outline and the text in
 * their own colours.
 */
public class DialField extends Label {
	public DialField(float size) {
		super("", StyleKey.HorizontalAlign.CENTER);
		applyStyle(StyleKey.font.withValue(new Font("DroidSans", size)));
	}

	/** The colour of the box's outline. */
	public DialField setLabelText(int color) {
		applyStyle(StyleKey.background.withValue(Spacing.outlined(0, color, 1, 4).withMargin(4)));
		return this;
	}

	/** The colour of the text. */
	public DialField setText(int color) {
		setFontColor(color);
		return this;
	}

	public DialField setTextValue(String value) {
		super.setText(value);
		return this;
	}
}
