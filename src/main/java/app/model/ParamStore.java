/*
 * Stores ten integer parameters for a color control, each starting at -1, and a display style
 * starting at DEFAULT. An index outside 0..9 throws ArrayIndexOutOfBoundsException.
 */
package app.model;

import control.ColorControl;

public class ParamStore {
  public enum Style {
    DEFAULT,
    WHEEL,
    BARS
  }

  private ColorControl model;
  private int[] values;
  private Style style;

  public ParamStore(ColorControl colorControl) {
    model = colorControl;
    values = new int[10];
    for (int i = 0; i < 10; i++) {
      values[i] = -1;
    }
    style = Style.DEFAULT;
  }

  public int getValue(int i) {
    return values[i];
  }

  public Style getStyle() {
    return style;
  }

  public void setValue(int i, int k) {
    values[i] = k;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

}
