package app.model;

/**
 * Immutable pair of ints, both fixed at construction.
 */
public class Pair {
  public final int first;
  public final int second;

  public Pair(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
