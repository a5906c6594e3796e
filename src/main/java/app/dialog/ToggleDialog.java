package app.dialog;

import dial.ui.Label;
import dial.ui.RotaryDial;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import app.layout.Placement;

/**
 * Option dialog that selects the value with a RotaryDial and
 * shows the selected option in a label.
 */
public class ToggleDialog extends OptionDialog<RotaryDial> {
	private final RotaryDial toggle;
	private final Label      label2;
	
	public ToggleDialog() {
		// The knob comes first and the label after it.
		setContent(Placement.startAligned().withGap((int) (ScreenConfig.density * 10)).build());
		setPadding(10, 10);
		toggle    = WidgetFactory.createKnob();
		addChild(toggle);
		label2    = new Label("");
		label2.setSize(120 * ScreenConfig.density, 25 * ScreenConfig.density);
		label2.setFont(ScreenConfig.skin.TEXT_FONT);
		addChild(label2);
	}

	/**
	 * Returns the widget built in the constructor. OptionDialog calls this only once, on the first
	 * open.
	 */
	@Override
	protected Label createLabel() {
		return label2;
	}

	@Override
	protected RotaryDial createValue() {
		return toggle;
	}
}
