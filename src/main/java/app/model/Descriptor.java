package app.model;

import style.ActionStyle;

public class Descriptor {
  /**
   * EMPTY has kind 0 and null references, so readers must handle null.
   */
  public static final Descriptor EMPTY = new Descriptor(0, null, null, null);

  public Descriptor(String str, String str2, ActionStyle b) {
    this(0, str, str2, b);
  }

  /**
   * The single string becomes the caption; name stays null and kind is 0.
   */
  public Descriptor(String str, ActionStyle b) {
    this(0, null, str, b);
  }

  public Descriptor(int type, String str, String str2, ActionStyle b) {
    this.kind = type;
    this.name = str;
    this.caption = str2;
    this.detail = b;
  }

  public final int kind;
  public final String name;
  public final String caption;
  public final ActionStyle detail;
}
