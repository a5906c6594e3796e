/*
 * Side control whose reported raw value is a separate offset added to the value SideControl
 * reports; setOffsetAndValue updates both together.
 */
package control;

public class OffsetControl extends SideControl {

    private double offset;

    OffsetControl(int type) {

        super(type, true);
    }

    @Override
    public double getRawValue() {

        return offset + super.getRawValue();
    }

    public void setOffsetAndValue(double offset, double value) {

        boolean offsetChanged = this.offset != offset;
        boolean valueChanged = super.getBaseValue() != value;
        if (!offsetChanged && !valueChanged) {
            return;
        }

        this.offset = offset;
        super.setRawValue(value);
        // setRawValue already notifies when the base value changed, so notifying here only for an
        // offset-only change sends exactly one event per effective call.
        if (!valueChanged) {
            notifyChange();
        }
    }
}
