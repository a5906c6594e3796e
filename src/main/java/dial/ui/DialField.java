package dial.ui;

import graphics.Font;
import style.Spacing;
import style.StyleKey;

/**
 * A value shown large in a box: the text in the size given, in a box of one colour outlined in
 * another (the text keeps the colour its parents give it).
 */
public class DialField extends Label {
	private int boxColor, outlineColor;

	public DialField(float size) {
		super("", StyleKey.HorizontalAlign.CENTER);
		applyStyle(StyleKey.font.withValue(new Font("DroidSans", size)));
	}

	/** The colour of the box's outline. */
	public DialField setOutlineColor(int color) {
		outlineColor = color;
		return box();
	}

	/** The colour of the box. */
	public DialField setBoxColor(int color) {
		boxColor = color;
		return box();
	}

	private DialField box() {
		applyStyle(StyleKey.background.withValue(Spacing.outlined(boxColor, outlineColor, 1, 4).withMargin(4)));
		return this;
	}

	public DialField setTextValue(String value) {
		super.setText(value);
		return this;
	}
}
