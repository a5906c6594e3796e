/*
 * Models a blind as a control of type 9. The move and step buttons send named commands through the
 * base request stream, while the position and preset fields hold the latest state.
 * setPositionAndPreset works out the preset from the percent and stores the value. computePosition
 * reads the stored value back only while the mode marks the blind as moving.
 */
package app.control;

public class BlindController extends ControlBase {
    private boolean inverted;
    private boolean locked;
    private int position;
    private boolean reversed;
    /**
     * Starts at 2, the same preset that setPositionAndPreset picks for any percent other than 0 or
     * 100.
     */
    private int preset = 2;

    public BlindController() {
        super(9);
    }

    public int getPosition() {
        return this.position;
    }

    public int getPreset() {
        return this.preset;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void moveDown() {
        sendCommand("moveDown");
    }

    public void moveUp() {
        sendCommand("moveUp");
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPosition(int percent) {
        this.position = percent;
        if (isInverted()) {
            // The second argument decides whether the value is also set locally at once; here that
            // happens only while moving and not locked, otherwise only the request goes out and
            // the stored value keeps its old number.
            sendNumericValue(percent, isMoving() && !this.locked);
        }
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void stepDown() {
        sendCommand("stepDown");
    }

    public void stepUp() {
        sendCommand("stepUp");
    }

    public void setPositionAndPreset(int percent) {
        this.position = percent;
        // Example: 100 gives preset 3, 0 gives preset 1 and 37 gives preset 2; setValue then
        // stores the percent and notifies observers only if it changed.
        if (percent == 100) {
            this.preset = 3;
        } else if (percent == 0) {
            this.preset = 1;
        } else {
            this.preset = 2;
        }
        setValue(percent);
    }

    public void setPreset(int preset) {
        this.preset = preset;
        notifyChanged();
    }

    public int computePosition() {
        // Outside mode 4 this returns 0 rather than the stored value, so syncPosition zeroes the
        // position whenever the blind is not moving.
        return isMoving() ? (int) getValue() : 0;
    }

    public void syncPosition() {
        this.position = computePosition();
    }

    public boolean isMoving() {
        return getMode() == 4;
    }
}
