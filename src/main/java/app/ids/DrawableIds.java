/*
 * Holds four fixed integer id constants that other code reads by name.
 */
package app.ids;

public final class DrawableIds {
  public static final int iconFirst = 2130837505;
  public static final int iconSecond = 2130837506;
  public static final int iconThird = 2130837517;
  public static final int iconFourth = 2130837518;
}
