package com.jalrerio.cloudapp.remote.verso.ui.awt.widgets;

import app.colorpicker.DecimalKeypad;
import app.ui.widget.BaseControl;

import control.TextControl;

import scale.ValueScale;

/**
 * The widget of a type-7 control: its name over the control's (error) text. A tap opens the
 * decimal keypad (as many whole digits as the type's largest value has, the control's decimals);
 * the number typed is sent.
 */
public class KeypadWidget extends BaseControl {
	private DecimalKeypad keypad;

	public KeypadWidget(TextControl control) {
		super(control);
		createStyledText(control.getText(), 11, 21).setTouchable(false);
		setOnPress(w -> {
			if (keypad == null) keypad = new DecimalKeypad();
			int dpt = control.getPrecision();
			keypad.showInput(control.getName(), ValueScale.allowsNegative(dpt),
					Long.toString((long) ValueScale.defaultMax(dpt)).length(), control.getDecimals())
					.then(control::setNumericValue);
		});
	}
}
