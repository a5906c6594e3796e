/*
 * Dialog that yields an Integer from a slider control, with a label that shows the formatted value
 * as it changes. open returns a Result. openWithListener instead sends each released value to an
 * observer and drops the Result. The button row depends on whether a listener is set. Without one,
 * the retry row completes with the slider value. With one, the single ok button cancels. lastState
 * remembers that choice so the row is rebuilt only when the mode changes. A subclass must call
 * bindSlider before either open method runs.
 */
package app.colorpicker;

import reactive.Observables.Observer;

import reactive.Result;

import format.ValueFormatter;

import dial.ui.BindableValue;

import dial.ui.Label;

import style.StyleKey;

/**
 * Abstract class implementing a generic dialog containing a label and a slider control.
 */
public abstract class LabeledSliderBase<T extends BindableValue<T>> extends DialogBase<Integer> {

	// Constructors
	
	protected LabeledSliderBase(ValueFormatter formatter) {	
		this.formatter = formatter;
				
		// Create the value label
		label = new Label("");
		label.applyStyle(StyleKey.horizontalAlign.centerValue);
	}
	
	// Methods
	
	public Result<Integer> open(String title, int value) {
		// Clearing the listener stops an observer from an earlier openWithListener from receiving
		// values.
		valueListener = null;
		return openSlider(title, value);
	}
	
	public void openWithListener(String title, int value, Observer<Integer> observer) {
		valueListener = observer;
		// The Result is dropped, so values reach the caller only through the observer.
		openSlider(title, value);
	}
	
	/**
	 * Returns the label for this slider.
	 */
	protected Label getLabel() {
		return label;
	}

	@Override
	protected void completeWithValue() {
		// This reads the bound slider's current value when its button is clicked.
		complete(slider.getValue());
	}
	
	/**
	 * Sets up this dialog for use with the provided slider control.
	 */
	protected void bindSlider(T control) {
		this.slider = control;
		// Dragging only updates the label, and values are forwarded on release.
		slider.addChangeListener(v -> onSliderChanged(v));
		slider.addReleaseListener(v -> forwardValue(v));
	}

	//
	// Internals
	//

	private Result<Integer> openSlider(String title, int value) {
		// hasListener is true when no listener is set.
		boolean hasListener = valueListener == null;
		Boolean lastState = this.lastState;
		
		// A null lastState forces a choice on the first open, and after that the row is rebuilt
		// only when the mode flips.
		if (lastState == null || lastState != hasListener) {
			if (hasListener) {
				showRetryButtons();
			} else {
				showOkButton();
			}
			this.lastState = hasListener;
		}
		setTitle(title);
		slider.setValue(value);
		// The label is set directly so it matches the new value from the moment the dialog opens.
		updateLabel(value);
		return openDialog();
	}
	
	private void onSliderChanged(BindableValue value) {
		int currentValue = value.getValue();
		updateLabel(currentValue);
	}
	
	private void forwardValue(BindableValue value) {
		Observer<Integer> observer = valueListener;
		if (observer != null) {
			// Values are forwarded only when a listener exists, that is, for dialogs opened with
			// openWithListener.
			observer.onChanged(value.getValue());
		}
	}
	
	private void updateLabel(int value) {
		// Update the formatted label text
		String valueText = formatter.formatValue(value);
		label.setText(valueText);
	}
	
	// Attributes
	
	private final ValueFormatter formatter;
	private final Label label;
	private T slider;
	private Observer<Integer> valueListener;	
	/**
	 * lastState is null until the first open, then holds the last hasListener value.
	 */
	private Boolean lastState;
}
