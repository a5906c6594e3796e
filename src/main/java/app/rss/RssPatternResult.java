/*
 * Holds a matched pattern's value, its counters and two points marking its start and end on one
 * scanned row. Equality and hashing use the value alone.
 */
package app.rss;

import com.google.zxing.ResultPoint;

public final class RssPatternResult {

  private final int value;
  private final int[] counters;
  private final ResultPoint[] resultPoints;

  public RssPatternResult(int value, int[] counters, int start, int end, int rowNumber) {
    this.value = value;
    // Keeps the caller's array itself, so later changes to that array show through getCounters.
    this.counters = counters;
    this.resultPoints = new ResultPoint[] {
        new ResultPoint(start, (float) rowNumber),
        new ResultPoint(end, (float) rowNumber),
    };
  }

  public ResultPoint[] getResultPoints() {
    return resultPoints;
  }

  public int[] getCounters() {
    return counters;
  }

  public int getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RssPatternResult)) {
      return false;
    }
    RssPatternResult other = (RssPatternResult) o;
    // Counters and result points are ignored, so two results at different positions with the same
    // value are equal.
    return value == other.value;
  }

  @Override
  public int hashCode() {
    return value;
  }

}
