/*
 * Selects one option of a RangeController with a label and a bindable widget supplied by the
 * subclass, both requested only on the first open. While the widget changes, the label shows the
 * option name for its value. On release, that value is sent to the controller through setPercent.
 * Each open first sets the widget from the controller's current position, so the label and widget
 * start in sync.
 */
package app.dialog;

import dial.ui.BindableValue;
import dial.ui.Label;

import app.control.RangeController;

import reactive.Result;

public abstract class OptionDialog<T extends BindableValue<T>> extends BaseDialog<Void> {
	private RangeController   options;
	private Label               label;
	private T                   value;
	protected OptionDialog() {
		addCloseButtons();
	}
	private int selectedIndex() {
		return options.getValue(options.getPosition());
	}
	private String optionName(int index) {
		return options.getName(options.valueAt(index));		
	}
	protected abstract Label createLabel();
	private void onValueChanged(BindableValue<?> c) {
		refreshLabel();
	}
	private void onSelected(BindableValue<?> c) {
		selectIndex(c.getValue());
	}
	private void selectIndex(int v) {
		options.setPercent(v);		
	}
	private void refreshLabel() {
		String text = optionName(value.getValue());
		if (!text.equals(label.getText()))
			label.setText(text);
	}
	public Result<Void> open(RangeController b) {
		options = b;
		if (label == null) {
			label  =  createLabel();
			value  =  createValue();
			value.addChangeListener(this::onValueChanged);
			value.addReleaseListener(this::onSelected);
		}		
		setTitle(b.getName());
		value.setValue(selectedIndex());
		refreshLabel();
		return showDialog();
	}
	protected abstract T createValue();
}
