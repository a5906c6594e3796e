package control;

import app.model.Descriptor;

/**
 * Type 8 (a light) or 9 (a blind): two side buttons that dim or move while held, and, with
 * absolute operations, a value in percent set from a picker. Index 1 is on (up), 0 off (down).
 */
public class DimmerModel extends SideControl {

    private final boolean light;
    private boolean scaled;
    private boolean deferred;
    private boolean immediate;

    public DimmerModel(boolean light) {

        super(light ? 8 : 9, true);
        this.light = light;
    }

    public boolean isLight() {

        return light;
    }

    /** True when the device takes a value in percent ("absOps"). */
    public boolean isScaled() {

        return scaled;
    }

    public void setAbsoluteOps(boolean absoluteOps) {

        this.scaled = absoluteOps;
    }

    /** True when a tap opens the value picker ("usePopup"). */
    public boolean isDeferred() {

        return deferred;
    }

    public void setUsePopup(boolean usePopup) {

        this.deferred = usePopup;
    }

    /** True when the picker sends its value as it moves, not on OK (the panel's send on release). */
    public boolean isImmediate() {

        return immediate;
    }

    public void setImmediate(boolean immediate) {

        this.immediate = immediate;
    }

    public Descriptor getFirstOption() {

        return getLeftConfig();
    }

    public Descriptor getSecondOption() {

        return getRightConfig();
    }

    /** A hold starts dimming (moving) up or down. */
    public void holdDirection(boolean up) {

        postCommand(up ? "inc" : "dec");
    }

    /** Sends on (up) or off (down). */
    public void commitDirection(boolean up) {

        setToggleIndex(up);
    }

    /**
     * A press changes nothing: the release commits the direction, steps or opens the picker, and a
     * hold dims, each with its own direction. Kept as the saved state, 1 or 0 replaced the level
     * shown and picked, as only DoubleButtonControl's restore (not run here) clears it.
     */
    public void applyDirection(boolean up) {
    }
}
