/*
 * Numeric interval with fine and coarse step sizes, used to clamp, snap and step values and to
 * convert them to and from a 0..10000 scale. The constructor orders the ends and makes both steps
 * non-negative, so (10, 0) behaves like (0, 10). Snapping and stepping are handed to Steps, with
 * the smaller of the two steps as the grid.
 */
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

  public Range(double start, double end, double lowStep, double highStep) {
    this.min = Math.min(start, end);
    this.max = Math.max(start, end);
    this.lowStep = Math.abs(lowStep);
    this.highStep = Math.abs(highStep);
    // The grid is the finer of the two steps; for example, steps 5 and 0.5 give a grid of 0.5.
    this.step = Math.min(this.lowStep, this.highStep);
  }

  @Override
  public String toString() {
    return "Range [min=" + this.min + ",max=" + this.max + ",steps={" + this.lowStep + "," + this.highStep + "}]";
  }

  public boolean contains(double value) {
    // Both ends are inclusive.
    return value >= this.min && value <= this.max;
  }

  public double snapValue(double value) {
    return snapToStep(value, true);
  }

  /**
   * Scale is 0..10000, clamped at both ends: min 0, max 20, value 5 gives 2500. When min equals max,
   * no division happens.
   */
  public int permilleOf(double value) {
    if (value <= this.min) {
      return 0;
    }
    return value >= this.max ? 10000 : (int) Math.round(((value - this.min) * 10000.0d) / (this.max - this.min));
  }

  public double snapToStep(double value, boolean stepped) {
    return Steps.snap(value, this.min, this.max, stepped ? this.step : 0.0d);
  }

  public double getMin() {
    return this.min;
  }

  public double valueAtFraction(int permille) {
    // Inverse of permilleOf: with min 0 and max 20, 2500 gives 5. Results are clamped, so 12000
    // gives 20 rather than 24.
    double value = (this.max - this.min) * permille / 10000.0d + this.min;
    if (value < this.min) {
      return this.min;
    }
    if (value > this.max) {
      return this.max;
    }
    return value;
  }

  public double getLowStep() {
    return this.lowStep;
  }

  public double getHighStep() {
    return this.highStep;
  }

  public double stepDown(double value, boolean high) {
    return stepDown(value, high, false);
  }

  public double stepUp(double value, boolean high) {
    return stepUp(value, high, false);
  }

  /**
   * Subtracts highStep when high is true, else lowStep; stepUp adds instead.
   */
  public double stepDown(double value, boolean high, boolean wrap) {
    // The low or high step moves the value, and the finer grid then snaps the result within min
    // and max, with wrap passed through to Steps.
    return Steps.snapOffset(value - (high ? this.highStep : this.lowStep), this.min, this.max, this.step, wrap);
  }

  public double stepUp(double value, boolean high, boolean wrap) {
    return Steps.snapOffset(value + (high ? this.highStep : this.lowStep), this.min, this.max, this.step, wrap);
  }

  public double getMax() {
    return this.max;
  }
}
