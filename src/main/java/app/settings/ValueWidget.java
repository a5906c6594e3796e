package app.settings;

import dial.ui.Button;
import reactive.Observables;
import style.Element;

/**
 * A button showing a value's label, selected while the value's action is on. A disabled one has
 * no value to show.
 */
public class ValueWidget extends Button {
	public ValueWidget() {
		super("");
	}

	public ValueWidget setValue(Object label, boolean enabled) {
		setText(String.valueOf(label));
		setSelected(enabled);
		return this;
	}

	public boolean hasValue() {
		return isEnabled();
	}

	public ValueWidget setDisabled(boolean disabled) {
		setEnabled(!disabled);
		return this;
	}

	public ValueWidget setWidth(float width) {
		setSize(width, 0);
		return this;
	}

	public ValueWidget addChangeListener(Observables.Observer<? super Element> listener) {
		addClickListener(listener);
		return this;
	}
}
