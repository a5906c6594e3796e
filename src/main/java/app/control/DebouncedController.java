/*
 * A numeric control of type 11 whose up and down steps collect in a pending value instead of each
 * being sent. The first step copies the current value into the pending slot and calls
 * hardware.reset; later steps move that copy by half steps, and getValue reports it while pending.
 * commit sends the collected value once, clamped to the range, and ends the pending state. While
 * pending, supports reports every capability as unavailable.
 */
package app.control;

import format.SetpointFormat;
import hardware.AlarmHardware;

public class DebouncedController extends ControlBase {
    private final PendingValue pending;

    private static class PendingValue {
        private boolean active;
        private double savedValue;

        private PendingValue() {
        }
    }

    public DebouncedController() {
        super(11);
        this.pending = new PendingValue();
    }

    private void capture() {
        // Only the first step of a run captures, so repeated steps build on the pending value
        // rather than on the stored one.
        if (!this.pending.active) {
            hardware.reset();
            this.pending.savedValue = super.getValue();
            this.pending.active = true;
        }
    }

    private double snapToHalfStep(double d) {
        // Rounds to the nearest 0.5 and then clamps; with range 16..30, 21.3 becomes round(42.6) =
        // 43, times 0.5 = 21.5, while 35 snaps to 35.0 and is clamped to 30.
        double snapped = Math.round(d / 0.5d) * 0.5d;
        if (snapped > this.maxValue) {
            return this.maxValue;
        }
        return snapped < this.minValue ? this.minValue : snapped;
    }

    private void applyValue(double d) {
        if (d < this.minValue) {
            d = this.minValue;
        } else if (d > this.maxValue) {
            d = this.maxValue;
        }
        sendNumeric(d);
    }

    public void commit() {
        if (this.pending.active) {
            applyValue(this.pending.savedValue);
            this.pending.active = false;
        }
    }

    public double stepDown() {
        capture();
        PendingValue pendingValue = this.pending;
        // The snapped result is written back so the next step starts from it; for example, 21.5
        // steps down to 21.0.
        double d = stepDownValue(pendingValue.savedValue);
        pendingValue.savedValue = d;
        return d;
    }

    public double stepDownValue(double d) {
        return snapToHalfStep(d - 0.5d);
    }

    public double stepUp() {
        capture();
        PendingValue pendingValue = this.pending;
        double d = stepUpValue(pendingValue.savedValue);
        pendingValue.savedValue = d;
        return d;
    }

    public double stepUpValue(double d) {
        return snapToHalfStep(d + 0.5d);
    }

    @Override
    public String formatValue(double value) {
        return SetpointFormat.format(value);
    }

    public boolean isPending() {
        return this.pending.active;
    }

    @Override
    public boolean supports(AlarmHardware.Capability feature) {
        return !this.pending.active && super.supports(feature);
    }

    @Override
    public double getValue() {
        return this.pending.active ? this.pending.savedValue : super.getValue();
    }
}
