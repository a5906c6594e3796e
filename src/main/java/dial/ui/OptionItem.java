package dial.ui;

import reactive.Observables;
import style.ActionStyle;
import style.Element;
import style.StyleKey;
import style.TextStyle;

/**
 * A button for one option of a choice: text in the font of a text style (or the inherited one when null)
 * with the style's picture, tinted by the option's action style.
 */
public class OptionItem extends Button {
	public OptionItem(TextStyle style) {
		this(style, null, StyleKey.HorizontalAlign.CENTER);
	}

	public OptionItem(TextStyle style, String text, StyleKey.HorizontalAlign align) {
		super(text);
		applyStyle(StyleKey.horizontalAlign.withValue(align));
		setTextStyle(style);
	}

	public OptionItem addListener(Observables.Observer<? super Element> listener) {
		addClickListener(listener);
		return this;
	}

	/** Shows the text in the style's font, with its picture (none keeps the inherited font). */
	public OptionItem setTextStyle(TextStyle style) {
		if (style != null) {
			applyStyle(StyleKey.font.withValue(style.font));
			setIcon(style.icon);
		}
		return this;
	}

	public OptionItem setActionStyle(ActionStyle style) {
		applyStyle(StyleKey.textColor.withValue(style.tint));
		return this;
	}
}
