package decoding;

/**
 * Read position in a general-purpose field and the encodation mode in use there, numeric at
 * first.
 */
final class SegmentCursor {

  private enum Mode {
    NUMERIC,
    ALPHANUMERIC,
    ISO_IEC_646
  }

  private int position;
  private Mode mode = Mode.NUMERIC;

  int getPosition() {
    return position;
  }

  void seek(int position) {
    this.position = position;
  }

  void skip(int bits) {
    position += bits;
  }

  boolean isAlphanumericMode() {
    return mode == Mode.ALPHANUMERIC;
  }

  /** True in ISO/IEC 646 mode, the byte-wide (Latin) character set. */
  boolean isByteMode() {
    return mode == Mode.ISO_IEC_646;
  }

  void setAlphanumericMode() {
    mode = Mode.ALPHANUMERIC;
  }

  void setLatinMode() {
    mode = Mode.ISO_IEC_646;
  }

  /** Ends the current mode and goes back to numeric. */
  void finishMode() {
    mode = Mode.NUMERIC;
  }
}
