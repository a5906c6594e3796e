/*
 * Integer constants: item positions 0 to 5, mode values 0 and 1, and state values 0 to 3.
 * Alongside them are arrays that group attribute identifiers, where several identifiers appear in
 * more than one group.
 */
package styleable;

public final class Attrs {
    public static final int ITEM_FIRST = 0;
    public static final int ITEM_SECOND = 1;
    public static final int ITEM_THIRD = 2;
    public static final int ITEM_FOURTH = 3;
    public static final int ITEM_FIFTH = 4;
    public static final int ITEM_SIXTH = 5;
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int STATE_FIRST = 0;
    public static final int STATE_SECOND = 1;
    public static final int STATE_THIRD = 2;
    public static final int STATE_FOURTH = 3;

    // Styleable array constants
    public static final int[] ATTRS_PRIMARY = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Arrays are final references, but any code can still change their elements, and every reader
     * would see that change.
     */
    public static final int[] ATTRS_SIZE = {16842960, 16843161};
    public static final int[] ATTRS_LAYOUT = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_PADDING = {16843173, 16843551, 2130903080};
    public static final int[] ATTRS_ICON = {2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903334};
    public static final int[] ATTRS_TEXT = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903327, 2130903335, 2130903336, 2130903337, 2130903681};
    public static final int[] ATTRS_BACKGROUND = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_GRAVITY = {16843173, 16844052};
    /**
     * Same values in the same order as ATTRS_PRIMARY, but a separate array object, so == between
     * the two is false.
     */
    public static final int[] ATTRS_SECONDARY = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its single identifier also appears in ATTRS_SIZE and ATTRS_LAYOUT.
     */
    public static final int[] ATTRS_ENABLED = {16843161};
}
