/*
 * Presents a ToggleControl as a button; pressing it opens a lazily created slider page at the
 * control's current index and writes the chosen index back through setNumericIndex. Immediate
 * controls pass the callback as a listener, so changes apply as they happen; other controls apply
 * only the final result.
 */
package app.ui.widget;

import app.colorpicker.KnobSlider;
import app.colorpicker.LabeledSliderBase;
import app.colorpicker.TileView;

import control.ToggleControl;

import reactive.Observables;
import reactive.Result;

import style.StyleContext;

public class ChoiceControl extends StatusWidget implements ValueSource {
    private LabeledSliderBase<?> model;
    private final Observables.Observer<Integer> valueCallback;

    public ChoiceControl(ToggleControl source) {
        super(source);
        valueCallback = this::applyValue;
        this.setOnPress(this::onButtonEvent);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Result<Integer> valueAt(int index) {
        return getModel().open(getSource().getName(), index);
    }

    @Override
    public String labelAt(int index) {
        return formatter.formatValue(index);
    }

    private void dispatchValue() {
        ToggleControl owner = (ToggleControl) getSource();
        int index = owner.toIndex(owner.getRawValue());
        if (owner.isImmediate())
            getModel().openWithListener(owner.getName(), index, valueCallback);
        else
            getModel().open(owner.getName(), index).then(valueCallback::onChanged);
    }

    private LabeledSliderBase<?> getModel() {
        // Created on first use and reused afterwards: source type 6 gets a knob slider and any
        // other type a tile view, both using the widget's formatter.
        if (model == null)
            model = ((ToggleControl) getSource()).getType() == 6
                    ? new KnobSlider(formatter) : new TileView(formatter);
        return model;
    }

    private void onButtonEvent(StyleContext<?> button) {
        dispatchValue();
    }

    private void applyValue(Integer index) {
        ((ToggleControl) getSource()).setNumericIndex(index);
    }
}
