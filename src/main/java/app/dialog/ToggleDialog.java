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
	private final RotaryDial knob;
	private final Label      label;
	
	public ToggleDialog() {
		// The knob comes first and the label after it.
		setContent(Placement.startAligned().withGap((int) (ScreenConfig.density * 10)).build());
		setPadding(10, 10);
		knob      = WidgetFactory.createKnob();
		addChild(knob);
		label     = new Label("");
		label.setSize(120 * ScreenConfig.density, 25 * ScreenConfig.density);
		label.setFont(ScreenConfig.skin.TEXT_FONT);
		addChild(label);
	}

	/**
	 * Returns the widget built in the constructor. OptionDialog calls this only once, on the first
	 * open.
	 */
	@Override
	protected Label createLabel() {
		return label;
	}

	@Override
	protected RotaryDial createValue() {
		return knob;
	}
}
