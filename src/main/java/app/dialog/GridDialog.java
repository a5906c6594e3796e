package app.dialog;

import dial.ui.Button;

import app.control.ControlItem;
import app.control.ControlOption;

import app.core.Logger;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import reactive.Result;

import dial.ui.Label;
import style.StyleKey;

import app.layout.FlowLayout;

public class GridDialog extends BaseDialog<Integer> {
	private static final int BTN_SPACING = 20;
	private static final int BTN_HEIGHT  = 32;
	private static final int TEXT_WIDTH  = 120;
	private static final int ICON_WIDTH  = 32;
	private final ControlItem source;
	protected Button[] buttons;
	public GridDialog(ControlItem control) {
		source = control;
		setTitle(control.getName());
		buildGrid();
		addCancelButtons();
	}
	private void buildGrid() {
		// Mode 1 shows the options as text buttons
		boolean textButtons = source.getMode() == 1;
		ControlOption[] options = source.getOptions();
		int count = options.length;
		// With no options, rows would be 0 and the columns division would throw
		// ArithmeticException.
		Logger.assertTrue(count != 0);
		// Both lines are ceiling divisions, and columns is recomputed from rows to balance the
		// grid. For 7 icon options, rows = 9/3 = 3 and columns = 9/3 = 3. For 4 icon options, rows
		// = 2 and columns = 2, not 3 + 1.
		int line = textButtons ? 2 : 3;
		int rows = (count + line - 1) / line;
		int columns = (count + rows - 1) / rows;				
		float bw = textButtons ? TEXT_WIDTH : ICON_WIDTH;
		// This is the width of all columns plus the gaps between them. Two text columns give 2*120
		// + 20 = 260 before density scaling.
		float tw = columns * bw + (columns - 1) * BTN_SPACING;
		FlowLayout layout = new FlowLayout()
			.setSpacingXY(BTN_SPACING * ScreenConfig.density, ScreenConfig.density * 5).setFixedWidth(tw * ScreenConfig.density + 1);
		setContent(layout);
		setAlignments(StyleKey.horizontalAlign.leftValue);
		buttons = new Button[count];
		for (int i = 0; i < count; i++) {
			buttons[i] = textButtons ? 
				WidgetFactory.createButton(options[i].text) :
				WidgetFactory.createStyledLabel(options[i].name, options[i].style);
			buttons[i].setSize(bw * ScreenConfig.density, BTN_HEIGHT * ScreenConfig.density);
			final int index = i;
			// The dialog completes with the option's position in the options array, not with its
			// value.
			buttons[i].setOnClick(e -> onOptionPressed(index, e));
			addChild(buttons[i]);
		}
		setPadding(10 * ScreenConfig.density, 10 * ScreenConfig.density);
		setHeight(180 * ScreenConfig.density);
	}
	private void onOptionPressed(int index, Label e) {
		complete(index);
	}
	public Result<Integer> awaitSelection() {
		return showDialog();
	}
}
