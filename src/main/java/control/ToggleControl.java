/*
 * Value control with type code 6 when extended and 5 otherwise, carrying an immediate flag;
 * setNumericIndex converts a position into a value through the curve.
 */
package control;

public class ToggleControl extends ValueControl {

    private boolean immediate;

    public ToggleControl(boolean extended) {
        super(extended ? 6 : 5);
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setNumericIndex(int raw) {
        // Needs a curve from setCurve or onUpdate; with syncIndex true the result is also stored
        // as the raw value.
        setNumericValue(curve.valueAtFraction(raw));
    }
}
