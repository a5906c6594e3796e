/*
 * An immutable option entry holding display text, a name, a style and either an index or a key.
 * The three factories differ only in which of index and key they set, leaving the other at 0 or
 * null. toString returns the text.
 */
package app.control;

import style.ActionStyle;

public class ControlOption {
    /**
     * A shared empty option with every field null or 0; ValueControl compares against this exact
     * instance to tell whether a fallback is set.
     */
    public static final ControlOption NONE = create(null, null, null);

    public final int index;
    public final String key;
    public final String name;
    public final ActionStyle style;
    public final String text;

    private ControlOption(int index, String key, String text, String name, ActionStyle action) {
        this.index = index;
        this.key = key;
        this.name = name;
        this.style = action;
        this.text = text;
    }

    public static ControlOption create(String text, String name, ActionStyle style) {
        return new ControlOption(0, null, text, name, style);
    }

    public static ControlOption createIndexed(int index, String text, String name, ActionStyle style) {
        return new ControlOption(index, null, text, name, style);
    }

    public static ControlOption createKeyed(String key, String text, String name, ActionStyle style) {
        return new ControlOption(0, key, text, name, style);
    }

    public String toString() {
        return this.text;
    }
}
