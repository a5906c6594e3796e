package reader;

import com.google.zxing.oned.OneDReader;

/**
 * Base of the row readers that match bar/space run lengths against known patterns.
 */
public abstract class PatternReader extends OneDReader {

  /**
   * Average variance of counters against pattern, or Float.POSITIVE_INFINITY once one element
   * varies more than maxIndividualVariance.
   */
  protected static float matchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
    return patternMatchVariance(counters, pattern, maxIndividualVariance);
  }

}
