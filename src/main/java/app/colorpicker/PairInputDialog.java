/*
 * Dialog that yields an Extent from two spinners placed side by side with a ":" separator.
 * openWithValues sets the title and seeds both spinners before opening. The retry row's button
 * then completes with an Extent built from the spinners' current values.
 */
package app.colorpicker;

import reactive.Result;

import app.settings.StepSelector;

import app.widgets.WidgetFactory;

import dial.ui.Label;

import app.model.Extent;

import style.Panel;

import themes.Theme;

import app.layout.ScaleFlowLayout;

public class PairInputDialog extends DialogBase<Extent> {

	// Constructors
	
	public PairInputDialog() {
		// Create the separator label
		Label separator = new Label(":");		
		separator.setFont(Theme.current.symbolFont);
		separator.setFontSize(16);
		
		// Set the dialog properties
		setContentPane(new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(0).setStretch()));
		addChildren(leftValue.withLayout(ScaleFlowLayout.getFitScale()));
		addChildren(separator);
		addChildren(rightValue.withLayout(ScaleFlowLayout.getFitScale()));
		setPadding(10, 5);
		setMaxWidth(240);
		// The retry row's okAction calls completeWithValue, which this class overrides below.
		showRetryButtons();
	}

	// Methods

	public Result<Extent> openWithValues(String label, int leftValue, int rightValue) {
		setTitle(label);
		// The this. qualifier is needed because the parameters share the field names.
		this.leftValue.setValue(leftValue);
		this.rightValue.setValue(rightValue);
		return openDialog();
	}
	
	@Override
	protected void completeWithValue() {
		// Each spinner value is cast to int before the Extent is built.
		complete(new Extent((int) leftValue.getValue(), (int) rightValue.getValue()));
	}
	
	// Attributes
	
	private final StepSelector leftValue = WidgetFactory.createSpinner(3, 0);
	private final StepSelector rightValue = WidgetFactory.createSpinner(4, 1);
}
