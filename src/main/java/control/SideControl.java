/*
 * Two-sided control that can hold a pending snapshot of its value and selected index. While the
 * snapshot is valid, getRawValue and getCurrentConfig report the saved copy instead of the live
 * state. increase, decrease, stepNext and stepPrevious take the snapshot on first use and then
 * edit only the copy. restoreState commits the copy through ValueControl and drops it, while
 * clearSaved drops it without committing. Modes 1 and 2 treat the saved value as an option index,
 * and other modes treat it as a number converted through ValueScale at the current precision.
 * Separately, the control keeps left and right descriptors, per-side active flags and the learn or
 * run command for each side.
 */
package control;

import app.core.Logger;
import app.model.Descriptor;
import scale.ValueScale;
import style.ActionStyle;

public class SideControl extends ValueControl {

    /**
     * A single snapshot owned by this control; valid decides whether value and index override the
     * live ones.
     */
    private final SideControl.SavedState state;
    private boolean inverted;
    private Descriptor leftConfig;
    private Descriptor rightConfig;
    private boolean rightActive;
    private int mode;
    private boolean leftActive;

    /**
     * Used by subclasses that choose syncIndex; the public constructor uses type code 4 with
     * syncIndex true.
     */
    protected SideControl(int type, boolean syncIndex) {

        super(type, syncIndex);
        this.rightConfig = Descriptor.EMPTY;
        this.leftConfig = Descriptor.EMPTY;
        this.state = new SideControl.SavedState();
    }

    public SideControl() {

        super(4);
        this.rightConfig = Descriptor.EMPTY;
        this.leftConfig = Descriptor.EMPTY;
        this.state = new SideControl.SavedState();
    }

    public boolean isSideActive(SideControl.Side side) {

        return side == SideControl.Side.LEFT ? leftActive : rightActive;
    }

    /**
     * Side flags change without notifying subscribers.
     */
    public void setSideActive(SideControl.Side side, boolean active) {

        if (side == SideControl.Side.LEFT) {
            leftActive = active;
        } else {
            rightActive = active;
        }

    }

    public Descriptor getLeftConfig() {

        return leftConfig;
    }

    public Descriptor getRightConfig() {

        return rightConfig;
    }

    public void setConfigs(String leftIcon, ActionStyle leftStyle, String rightIcon, ActionStyle rightStyle) {

        this.leftConfig = new Descriptor(leftIcon, leftStyle);
        this.rightConfig = new Descriptor(rightIcon, rightStyle);
    }

    public boolean isInverted() {

        return inverted;
    }

    public void setInverted(boolean inverted) {

        this.inverted = inverted;
    }

    public int getMode() {

        return mode;
    }

    public void setMode(int mode) {

        this.mode = mode;
    }

    public void setToggleIndex(boolean on) {

        setIndexValue(on ? 1 : 0);
    }

    @Override
    public Descriptor getCurrentConfig() {

        // While a snapshot is pending, this returns the option at the saved index, or null when
        // that index is -1 or outside the options.
        return state.valid ? getOption(state.index) : super.getCurrentConfig();
    }

    protected double getBaseValue() {

        return super.getRawValue();
    }

    @Override
    public double getRawValue() {

        // OffsetControl adds its offset on top of this, so the offset also applies to the saved
        // value.
        return state.valid ? state.value : super.getRawValue();
    }

    public int getSavedValue() {

        // In modes 1 and 2 the saved index is returned as is; otherwise the saved number is
        // converted to an int at the current precision.
        if (mode == 2 || mode == 1) {
            return state.index;
        }

        return ValueScale.toInt(getPrecision(), state.value);
    }

    private void saveState() {

        // Reads ScaledControl's live value directly, bypassing overrides, so OffsetControl's
        // offset is not part of the snapshot.
        state.value = super.getRawValue();
        state.index = super.getSelectedIndex();
        state.valid = true;
    }

    public void clearSaved() {

        state.valid = false;
    }

    public void saveValue(int value) {

        if (mode == 2 || mode == 1) {
            // Marks the snapshot valid without touching the other field, so the value or index not
            // written keeps whatever it last held.
            state.index = value;
        } else {
            state.value = ValueScale.fromInt(getPrecision(), value);
        }

        state.valid = true;
    }

    public void restoreState() {

        if (state.valid) {
            if (mode == 2 || mode == 1) {
                // setIndexValue may reject the index, yet the snapshot is still dropped below.
                setIndexValue(state.index);
            } else {
                setNumericValue(state.value);
            }

            state.valid = false;
        }
    }

    public void increase(boolean fine) {

        applyValue(true, fine);
    }

    public void decrease(boolean fine) {

        applyValue(false, fine);
    }

    /**
     * The first step snapshots the current values; later steps change only the saved value.
     * Increasing uses stepUp and decreasing uses stepDown.
     */
    private void applyValue(boolean increasing, boolean fine) {

        // The curve must be set; stepping happens on the saved copy only.
        Logger.assertTrue(curve != null);
        if (!state.valid) {
            saveState();
        }

        double value = state.value;
        double newValue = increasing ?
                curve.stepUp(value, fine) :
                curve.stepDown(value, fine);

        // Notifies only when the step moved the value, so a step at the edge of the curve sends
        // nothing.
        boolean changed = state.value != newValue;
        state.value = newValue;
        if (changed) {
            notifyChange();
        }
    }

    public void stepNext() {

        stepIndex(true);
    }

    public void stepPrevious() {

        stepIndex(false);
    }

    private void stepIndex(boolean forward) {

        if (!state.valid) {
            saveState();
        }

        // Options must be non-null. With an empty array the saved index can only become 0 or -1,
        // never a real option.
        int count = getOptions().length;

        int current = state.index;
        int newIndex;
        // With 3 options, starting from -1 gives 0 going forward and 2 going back; from 2 going
        // forward wraps to 0, and from 0 going back wraps to 2.
        if (current == -1) {
            newIndex = forward ? 0 : count - 1;
        } else {
            newIndex = forward ? current + 1 : current - 1;
            if (newIndex < 0) {
                newIndex = count - 1; // Wrap to end
            } else if (newIndex >= count) {
                newIndex = 0; // Wrap to beginning
            }
        }

        // With a single option, stepping from 0 stays at 0 and sends no notification.
        boolean changed = state.index != newIndex;
        state.index = newIndex;
        if (changed) {
            notifyChange();
        }
    }

    public void sendStepCommand(SideControl.Side side, boolean pressed) {

        // Pressed maps to learnL or learnR, and released maps to runL or runR.
        String cmd = side == SideControl.Side.LEFT ?
                (pressed ? "learnL" : "runL") :
                (pressed ? "learnR" : "runR");
        postCommand(cmd);
    }

    public enum Side {LEFT, RIGHT}

    /**
     * Inner mutable holder; valid starts false, so the live state is reported until a step or
     * saveValue marks it valid.
     */
    private class SavedState {
        private boolean valid;
        private double value;
        private int index;
    }
}
