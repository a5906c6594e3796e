/*
 * Immutable bundle of kind, name, caption and style detail. The shorter constructors set kind to
 * 0, and the two-argument one leaves name null. EMPTY has every reference field null.
 */
package app.model;

import style.ActionStyle;

public class Descriptor {
  public static final Descriptor EMPTY = new Descriptor(0, null, null, null);

  public Descriptor(String name, String caption, ActionStyle detail) {
    this(0, name, caption, detail);
  }

  public Descriptor(String caption, ActionStyle detail) {
    this(0, null, caption, detail);
  }

  public Descriptor(int kind, String name, String caption, ActionStyle detail) {
    this.kind = kind;
    this.name = name;
    this.caption = caption;
    this.detail = detail;
  }

  public final int kind;
  public final String name;
  public final String caption;
  public final ActionStyle detail;
}
