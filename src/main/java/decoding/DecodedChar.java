package decoding;

/**
 * One decoded character and the bit position after it; '$' stands for FNC1.
 */
final class DecodedChar {

  static final char FNC1 = '$';

  private final int position;
  private final char value;

  DecodedChar(int position, char value) {
    this.position = position;
    this.value = value;
  }

  int getPosition() {
    return position;
  }

  char getChar() {
    return value;
  }

  boolean isEnd() {
    return value == FNC1;
  }
}
