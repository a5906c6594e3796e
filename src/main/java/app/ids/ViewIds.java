/*
 * Holds two fixed integer id constants that other code reads by name.
 */
package app.ids;

public final class ViewIds {
  public static final int titleViewId = 2131296258;
  public static final int subtitleViewId = 2131296273;
}
