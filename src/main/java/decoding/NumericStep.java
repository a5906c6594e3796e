package decoding;

import com.google.zxing.FormatException;

/**
 * Two digits read in numeric mode and the bit position after them; a digit of 10 stands for FNC1.
 */
final class NumericStep {

  static final int FNC1 = 10;

  private final int position;
  private final int first;
  private final int second;

  NumericStep(int position, int first, int second) throws FormatException {
    if (first < 0 || first > FNC1 || second < 0 || second > FNC1) {
      throw FormatException.getFormatInstance();
    }
    this.position = position;
    this.first = first;
    this.second = second;
  }

  int getPosition() {
    return position;
  }

  int getValue() {
    return first;
  }

  int getRemainder() {
    return second;
  }

  boolean isEnd() {
    return first == FNC1;
  }

  boolean isSingle() {
    return second == FNC1;
  }
}
