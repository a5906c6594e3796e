/*
 * Models a light of type 8 with power, hold-to-dim and level handling. Each user action sends a
 * named command through the base request stream, then adjusts the local preset and on fields and
 * notifies observers. setLevelAndPreset ties presets 1, 2 and 3 to levels 0, in between and 100.
 * The lock flag and mode 4 keep dim and power actions from changing the preset. The dim buttons,
 * slider and value label all follow the dimmable flag.
 */
package app.control;

public class LightController extends ControlBase {
    private boolean dimmable;
    private boolean inverted;
    private int level;
    private boolean locked;
    private boolean on;
    private int preset;

    public LightController() {
        super(8);
        this.preset = 1;
        this.on = true;
    }

    /**
     * Worked cases: off gives 1, on and dimmable gives 2, on and not dimmable gives 3.
     */
    private int presetForState(boolean isOn) {
        if (!isOn) {
            return 1;
        }
        return isDimmable() ? 2 : 3;
    }

    private void setPower(boolean on) {
        sendCommand(on ? "on" : "off");
        this.on = !on;
        if (!this.locked && !isMoving()) {
            this.preset = presetForState(on);
        }
        notifyChanged();
    }

    public int getLevel() {
        return this.level;
    }

    public int getPosition() {
        // Reads the stored value only in mode 4 and returns 0 otherwise; syncLevel copies this
        // result into level.
        return isMoving() ? (int) getValue() : 0;
    }

    public int getPreset() {
        return this.preset;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void onDim(boolean isUp) {
        if (isDimmable()) {
            sendCommand(isUp ? "dimUp" : "dimDown");
            // Dimming up moves the preset to 2 only when it is not already 3, and dimming down
            // only when it is not 1, so a press at either end of the range keeps that end's
            // preset.
            if (!this.locked && !isMoving() && ((isUp && this.preset != 3) || (!isUp && this.preset != 1))) {
                this.preset = 2;
            }
            // As in setPreset, the on field is true exactly when the preset is 1.
            this.on = this.preset == 1;
            notifyChanged();
        }
    }

    public void onDimStop(boolean isUp) {
        if (isDimmable()) {
            // Sent when a dim button is released; a light that is not dimmable sends nothing, as
            // in onDim.
            sendCommand(isUp ? "dimUpStop" : "dimDownStop");
        }
    }

    public void setDimmable(boolean dimmable) {
        this.dimmable = dimmable;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLevel(int level) {
        this.level = level;
        if (isInverted()) {
            // The value is set locally at once unless locked; the request itself goes out only
            // when the inverted flag is set.
            sendNumericValue(level, !this.locked);
        }
    }

    public void setLevelAndPreset(int level) {
        this.level = level;
        // Example: 100 gives preset 3, 0 gives preset 1 and 50 gives preset 2, with the on field
        // set true only for 0.
        if (level == 100) {
            this.preset = 3;
            this.on = false;
        } else if (level == 0) {
            this.preset = 1;
            this.on = true;
        } else {
            this.preset = 2;
            this.on = false;
        }
        setValue(level);
    }

    public void setPreset(int type) {
        this.preset = type;
        this.on = type == 1;
        notifyChanged();
    }

    public boolean isMoving() {
        return getMode() == 4;
    }

    /** A dimmable light's dialog has the hold-to-dim buttons, the level slider and its % label. */
    public boolean hasStepButtons() {
        return dimmable;
    }

    public boolean hasSlider() {
        return dimmable;
    }

    public boolean showsValue() {
        return dimmable;
    }

    public boolean isDimmable() {
        return this.dimmable;
    }

    public void syncLevel() {
        this.level = getPosition();
    }

    public void togglePower() {
        setPower(this.on);
    }
}
