/*
 * Value control with type code 3 and syncIndex true that tracks learn-mode state. Mode, position
 * and learning are plain fields set from outside without notification, while setLearnMode only
 * posts a "learn" or "run" command. toggleState posts "toggle" and then flips the selected index
 * between 0 and 1.
 */
package control;

import app.model.Descriptor;
import style.ActionStyle;

public class LearnableControl extends ValueControl {

    private int mode;
    private Descriptor descriptor;
    private boolean hasConfig;
    private boolean learning;
    private int position;

    public LearnableControl() {
        super(3);
        descriptor = Descriptor.EMPTY;
    }

    public void setLearnMode(boolean learn) {
        postCommand(learn ? "learn" : "run");
    }

    public int getPosition() {
        return position;
    }

    public boolean isLearning() {
        return learning;
    }

    public int getMode() {
        return mode;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public boolean hasConfigValue() {
        return hasConfig;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLearning(boolean learning) {
        this.learning = learning;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void toggleState() {
        postCommand("toggle");
        // Any index other than 0 moves to 0, and moving to 1 happens only if at least two options
        // exist, because setSelectedIndex drops out-of-range values.
        setSelectedIndex(getSelectedIndex() == 0 ? 1 : 0);
    }

    public void setConfig(String name, ActionStyle style, String icon) {
        // Once any config is supplied, hasConfigValue stays true from then on.
        this.descriptor = new Descriptor(icon, name, style);
        this.hasConfig = true;
    }
}
