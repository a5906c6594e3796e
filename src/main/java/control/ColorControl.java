/*
 * Control of type code 10 that keeps an integer color alongside the numeric value of ValueControl.
 * It is built with syncIndex false, so its numeric events leave the stored raw value alone. It
 * also owns a ParamStore editor bound to itself, a descriptor built from an icon and a style, and
 * enabled and locked flags. resetState posts a toggle command when locked, and otherwise sets both
 * the value and the color back to 0.
 */
package control;

import app.model.Descriptor;
import app.model.ParamStore;
import style.ActionStyle;

public class ColorControl extends ValueControl {

    private final ParamStore editor;
    private Descriptor descriptor;
    private int color;
    private boolean enabled;
    private boolean locked;

    public ColorControl() {

        super(10, false);
        this.descriptor = Descriptor.EMPTY;
        this.editor = new ParamStore(this);
    }

    public int getColor() {

        return color;
    }

    public void setColor(int color) {

        if (this.color != color) {
            this.color = color;
            notifyChange();
        }
    }

    /**
     * Packs one byte per channel as 0xAARRGGBB and masks each input to 8 bits; r=255, g=128, b=0,
     * a=255 gives 0xFFFF8000, which is negative as an int.
     */
    public static int packColor(int r, int g, int b, int a) {

        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /**
     * Reverses packColor; out needs at least four slots and receives R, G, B and A in that order.
     * Alpha uses an unsigned shift, so a negative packed value still yields 0 to 255.
     */
    public static void unpackColor(int packed, int[] out) {

        out[0] = (packed >> 16) & 0xFF;  // R
        out[1] = (packed >> 8) & 0xFF;  // G
        out[2] = packed & 0xFF;         // B
        out[3] = (packed >>> 24) & 0xFF;  // A
    }

    /**
     * Emits the index as a numeric event and also stores it as the color, which notifies
     * subscribers only when the color differs.
     */
    public void setColorValue(int index) {

        setNumericValue(index);
        setColor(index);
    }

    public ParamStore getEditor() {

        return editor;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public void setConfigValue(String icon, ActionStyle style) {

        this.descriptor = new Descriptor(icon, style);
    }

    public void setLocked(boolean locked) {

        this.locked = locked;
    }

    public void toggle() {

        postCommand("toggle");
    }

    public void resetState() {

        if (locked) {
            toggle();
        } else {
            setColorValue(0);
        }
    }

    public Descriptor getDescriptor() {

        return descriptor;
    }
}
