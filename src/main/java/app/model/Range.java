package app.model;

import numeric.Steps;

public class Range {
  private final double min;
  private final double max;
  private final double lowStep;
  private final double highStep;
  private final double step;

  public Range(double min, double max) {
    this(min, max, 1, 1);
  }

  /**
   * Bounds are reordered and steps made positive: Range(5, 1, -2, 3) gives min 1, max 5, steps 2
   * and 3, step 2.
   */
  public Range(double a, double b, double c, double d) {
    this.min = Math.min(a, b);
    this.max = Math.max(a, b);
    this.lowStep = Math.abs(c);
    this.highStep = Math.abs(d);
    this.step = Math.min(this.lowStep, this.highStep);
  }

  @Override
  public String toString() {
    return "Range [min=" + this.min + ",max=" + this.max + ",steps={" + this.lowStep + "," + this.highStep + "}]";
  }

  public boolean contains(double d) {
    return d >= this.min && d <= this.max;
  }

  public double snapValue(double d) {
    return snapToStep(d, true);
  }

  /**
   * Scale is 0..10000, clamped at both ends: min 0, max 20, d 5 gives 2500. When min equals max,
   * no division happens.
   */
  public int permilleOf(double d) {
    if (d <= this.min) {
      return 0;
    }
    return d >= this.max ? 10000 : (int) Math.round(((d - this.min) * 10000.0d) / (this.max - this.min));
  }

  public double snapToStep(double d, boolean z) {
    return Steps.snap(d, this.min, this.max, z ? this.step : 0.0d);
  }

  public double getMin() {
    return this.min;
  }

  /**
   * Inverse of permilleOf on the same 0..10000 scale, clamped to min..max.
   */
  public double valueAtFraction(int i) {
    double d = (this.max - this.min) * i / 10000.0d + this.min;
    if (d < this.min) {
      return this.min;
    }
    if (d > this.max) {
      return this.max;
    }
    return d;
  }

  public double getLowStep() {
    return this.lowStep;
  }

  public double getHighStep() {
    return this.highStep;
  }

  public double snapDelta(double d, boolean z) {
    return snapDeltaToStep(d, z, false);
  }

  public double offsetValue(double d, boolean z) {
    return offsetValueToStep(d, z, false);
  }

  /**
   * Subtracts highStep when z is true, else lowStep; offsetValueToStep adds instead.
   */
  public double snapDeltaToStep(double d, boolean z, boolean z2) {
    return Steps.snapOffset(d - (z ? this.highStep : this.lowStep), this.min, this.max, this.step, z2);
  }

  public double offsetValueToStep(double d, boolean z, boolean z2) {
    return Steps.snapOffset(d + (z ? this.highStep : this.lowStep), this.min, this.max, this.step, z2);
  }

  public double getMax() {
    return this.max;
  }
}
