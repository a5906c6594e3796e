/*
 * Holds scratch count arrays for a pattern reader, plus static helpers that adjust, check and
 * match bar-width counts. Subclasses fill the arrays returned by the getters and nudge rounded
 * counts with incrementMaxIndex and decrementMinIndex. They test the counts with isValidCounters
 * and map them to a pattern index with findBestPattern, which throws NotFoundException when no
 * pattern fits.
 */
package app.rss;

import reader.PatternReader;

import com.google.zxing.NotFoundException;

public abstract class AbstractRssReader extends PatternReader {

  private final int[] counters;
  private final int[] dataCharacterCounters;
  private final float[] oddRoundingErrors;
  private final float[] evenRoundingErrors;
  private final int[] oddCounts;
  private final int[] evenCounts;

  protected AbstractRssReader() {
    counters = new int[4];
    dataCharacterCounters = new int[8];
    oddRoundingErrors = new float[4];
    evenRoundingErrors = new float[4];
    // These two arrays have four entries each, half the length of dataCharacterCounters.
    oddCounts = new int[dataCharacterCounters.length / 2];
    evenCounts = new int[dataCharacterCounters.length / 2];
  }

  /**
   * Adds one to the count whose rounding error is largest. On a tie the lowest index wins, because
   * only a strictly larger error moves the choice. roundingErrors must be at least as long as
   * counts.
   */
  protected static void incrementMaxIndex(int[] counts, float[] roundingErrors) {
    int maxIndex = 0;
    float value = roundingErrors[0];
    for (int i = 1; i < counts.length; i++) {
      float f = roundingErrors[i];
      if (f > value) {
        value = f;
        maxIndex = i;
      }
    }
    counts[maxIndex]++;
  }

  /**
   * Subtracts one from the count with the smallest rounding error, with the lowest index winning
   * ties as in incrementMaxIndex.
   */
  protected static void decrementMinIndex(int[] counts, float[] roundingErrors) {
    int minIndex = 0;
    float value = roundingErrors[0];
    for (int i = 1; i < counts.length; i++) {
      float f = roundingErrors[i];
      if (f < value) {
        value = f;
        minIndex = i;
      }
    }
    counts[minIndex]--;
  }

  protected static boolean isValidCounters(int[] counts) {
    boolean result = true;
    // Example: counts {10, 9, 2, 2} give edge 19 over 23, a ratio of about 0.826, inside the
    // range. The largest count, 10, is under 10 times the smallest, 2, so the counts pass.
    int edge = counts[0] + counts[1];
    int denominator = edge + counts[2] + counts[3];
    float ratio = edge / (float) denominator;
    // the two leading bars must make up the expected share of the whole pattern
    result &= ratio >= 0.7916667f && ratio <= 0.89285713f;
    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    for (int i = 0; i < counts.length; i++) {
      int count = counts[i];
      if (count > max) {
        max = count;
      }
      if (count < min) {
        min = count;
      }
    }
    // Rejects count sets where the widest element is ten or more times the narrowest.
    result &= max < 10 * min;
    return result;
  }

  /**
   * Returns the first pattern whose variance falls below 0.2, which need not be the closest one.
   * An empty patterns array goes straight to the exception.
   */
  protected static int findBestPattern(int[] counts, int[][] patterns) throws NotFoundException {
    for (int p = 0; p < patterns.length; p++) {
      float variance = PatternReader.matchVariance(counts, patterns[p], 0.45f);
      if (variance < 0.2f) {
        return p;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * Each getter returns the same array on every call, so writes made by subclasses persist between
   * uses.
   */
  protected final int[] getDataCharacterCounters() {
    return dataCharacterCounters;
  }

  protected final int[] getCounters() {
    return counters;
  }

  protected final int[] getOddCounts() {
    return oddCounts;
  }

  protected final float[] getEvenRoundingErrors() {
    return evenRoundingErrors;
  }

  protected final int[] getEvenCounts() {
    return evenCounts;
  }

  protected final float[] getOddRoundingErrors() {
    return oddRoundingErrors;
  }

}
