/*
 * Immutable holder of a single int value.
 */
package app.model;

public class Slot {
  public final int value;

  public Slot(int value) {
    this.value = value;
  }
}
