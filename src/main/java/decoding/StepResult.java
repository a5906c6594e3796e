package decoding;

/**
 * Outcome of one block: the segment decoded so far, if any, and whether the field is done.
 */
final class StepResult {

  private final Segment segment;
  private final boolean done;

  StepResult(boolean done) {
    this(null, done);
  }

  StepResult(Segment segment, boolean done) {
    this.segment = segment;
    this.done = done;
  }

  Segment getSegment() {
    return segment;
  }

  boolean isDone() {
    return done;
  }
}
