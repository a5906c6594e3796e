package com.jalrerio.cloudapp.remote.verso.ui.awt.widgets;

import app.ui.widget.BaseControl;

import control.TextControl;

/**
 * The widget of a type-7 control: its name over the control's (error) text.
 */
public class KeypadWidget extends BaseControl {
	public KeypadWidget(TextControl control) {
		super(control);
		createStyledText(control.getText(), 11, 21).setTouchable(false);
	}
}
