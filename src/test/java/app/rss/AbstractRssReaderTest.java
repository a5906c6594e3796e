/*
 * Exercises the static helpers AbstractRssReader uses to match RSS-14 finder patterns: the ratio
 * check on counters, choosing the closest finder, building a pattern result, and nudging module
 * counts by their rounding errors. The second test checks that bad ratios are rejected and that a
 * run matching no finder throws NotFoundException rather than returning a poor match.
 */
package app.rss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import org.junit.Test;

public class AbstractRssReaderTest {

  // The first finder patterns of RSS-14 (module widths).
  private static final int[][] FINDERS =
      {{3, 8, 2, 1, 1}, {3, 5, 5, 1, 1}, {3, 3, 7, 1, 1}, {3, 1, 9, 1, 1}};

  @Test
  public void matchesFinderPatternAndAdjustsCounts() throws NotFoundException {
    int[] counters = {9, 15, 16, 3, 2}; // {3, 5, 5, 1, 1} at three pixels a module, a little off
    assertTrue(AbstractRssReader.isValidCounters(new int[] {15, 16, 3, 2})); // the last four
    int value = AbstractRssReader.findBestPattern(counters, FINDERS);
    assertEquals(1, value);
    // The second result point is built from the end position and row, (55, 7); two results with
    // the same value compare equal even though their counters, start, end and row all differ.
    RssPatternResult found = new RssPatternResult(value, counters, 10, 55, 7);
    assertEquals(new ResultPoint(55, 7), found.getResultPoints()[1]);
    assertEquals(found, new RssPatternResult(1, FINDERS[1], 0, 14, 3));

    int[] counts = {2, 3, 4, 5};
    // The largest error, 0.4, sits at indexes 1 and 2, and only index 1 gains one; the smallest,
    // -0.2 at index 3, loses one, so {2, 3, 4, 5} becomes {2, 4, 4, 4}.
    AbstractRssReader.incrementMaxIndex(counts, new float[] {0.1f, 0.4f, 0.4f, -0.2f});
    AbstractRssReader.decrementMinIndex(counts, new float[] {0.1f, 0.4f, 0.4f, -0.2f});
    assertArrayEquals(new int[] {2, 4, 4, 4}, counts);
  }

  @Test
  public void rejectsWrongRatiosAndUnknownPatterns() {
    assertFalse(AbstractRssReader.isValidCounters(new int[] {3, 3, 3, 3})); // edge share 0.5
    assertFalse(AbstractRssReader.isValidCounters(new int[] {20, 2, 2, 1})); // widest >= 10 x narrowest
    // These counters are expected to match none of the four finders, so the search throws.
    assertThrows(NotFoundException.class,
        () -> AbstractRssReader.findBestPattern(new int[] {1, 1, 8, 4, 1}, FINDERS));
  }
}
