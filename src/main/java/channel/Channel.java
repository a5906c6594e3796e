/*
 * Models one channel: its id, its control, four slots, and two flags (enabled and armed) that
 * getState and setState pack into and unpack from a two-bit number. The package's manager reads
 * and changes these through package-private methods.
 */
package channel;

import common.Named;

public class Channel {
    private final int id;
    private final Named control;
    private final Slot[] slots;

    private boolean enabled;
    private boolean armed;

    public Channel(int id, Named control) {
        this.id = id;
        this.control = control;
        // The channel always has four slots, so getSlot accepts only indexes 0 to 3 and throws
        // ArrayIndexOutOfBoundsException for any other index.
        this.slots = new Slot[4];
        for (int i = 0; i < 4; i++) {
            this.slots[i] = new Slot(id, i);
        }
    }

    public Named getControl() {
        return this.control;
    }

    int getState() {
        // Uses the same bit layout as setState: armed and enabled gives 3, armed only gives 2,
        // enabled only gives 1, and neither gives 0.
        return armed ? (enabled ? 3 : 2) : (enabled ? 1 : 0);
    }

    // getters

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.control.getName();
    }

    public Slot getSlot(int index) {
        return this.slots[index];
    }

    public Slot[] getSlots() {
        // Returns the channel's own array, so a caller that stores into it replaces this channel's
        // slots.
        return this.slots;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // bit 0: enabled, bit 1: armed
    void setState(int state) {
        // Bits above bit 1 are ignored, so state 6 sets armed and clears enabled.
        this.enabled = (state & 1) != 0;
        this.armed = (state & 2) != 0;
    }
}
