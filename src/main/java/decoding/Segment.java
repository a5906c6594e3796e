package decoding;

/**
 * Text decoded up to a bit position, with an optional extra digit that belongs to the next
 * segment.
 */
final class Segment {

  private final int position;
  private final String text;
  private final int extra;
  private final boolean hasExtra;

  Segment(int position, String text) {
    this.position = position;
    this.text = text;
    this.extra = 0;
    this.hasExtra = false;
  }

  Segment(int position, String text, int extra) {
    this.position = position;
    this.text = text;
    this.extra = extra;
    this.hasExtra = true;
  }

  int getPosition() {
    return position;
  }

  String getText() {
    return text;
  }

  boolean hasExtra() {
    return hasExtra;
  }

  int getExtra() {
    return extra;
  }
}
