package reveal;

/** Constants used by the reveal effect. */
public class Constants {

  public static final int DEFAULT_MODE;

  static {
    // Assigned in a static block, so this is not a compile-time constant and is not inlined into
    // other classes.
    DEFAULT_MODE = 2;
  }
}
