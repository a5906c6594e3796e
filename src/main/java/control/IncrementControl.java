/*
 * Side control whose increase and decrease ignore the fine flag. Each step reads the value
 * SideControl reports, which is the saved one while a snapshot is pending, moves it one coarse
 * curve step, writes it to the live raw value and posts "inc" or "dec".
 */
package control;

import app.model.Range;

public class IncrementControl extends SideControl {

    IncrementControl(int type) {

        super(type, false);
    }

    @Override
    public void increase(boolean ignored) {

        step(true);
    }

    @Override
    public void decrease(boolean ignored) {

        step(false);
    }

    private void step(boolean increase) {

        double currentValue = super.getRawValue();
        // The curve must be set first, either by setCurve or by onUpdate.
        Range curve = this.curve;
        double newValue = increase ? curve.stepUp(currentValue, false) : curve.stepDown(currentValue, false);
        setRawValue(newValue);
        postCommand(increase ? "inc" : "dec");
    }
}
