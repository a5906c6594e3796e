package home.model;

import app.control.ControlItem;
import functions.Visitor;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    private Zone zone;
    private String label;
    private int index;
    private int priority = 5;
    private int value = 0;
    private String unit;
    /**
     * Always exactly 8 slots, indexed by ControlItem.getIndex; empty slots hold ControlItem.NONE.
     */
    private final List<ControlItem> signals = new ArrayList<>();

    /**
     * Shared instance; calling its setters changes it for every user.
     */
    public static final Channel DEFAULT = new Channel();

    public Channel() {
        for (int i = 0; i < 8; i++) signals.add(ControlItem.NONE);
    }

    public void setSignal(ControlItem item) {
        if (item != null) {
            int index = item.getIndex();
            // Null items and indexes outside 0..7 are ignored; a later item with the same index
            // replaces the earlier one.
            if (index >= 0 && index < 8) signals.set(index, item);
        }
    }

    public void forEachSignal(Visitor<ControlItem> visitor) {
        for (int i = 0, n = signals.size(); i < n; ++i) {
            visitor.visit(signals.get(i));
        }
    }

    public int getPriority() { return priority; }
    public ControlItem getSignal(int index) { return index >= 0 && index < signals.size() ? signals.get(index) : null; }
    public int getSignalCount() { return signals.size(); }
    public String getLabel() { return label; }
    public int getIndex() { return index; }
    public int getValue() { return value; }
    public String getUnit() { return unit; }
    public Zone getZone() { return zone; }

    public void setPriority(int priority) { this.priority = priority; }
    public void setLabel(String label) { this.label = label; }
    public void setIndex(int index) { this.index = index; }
    public void setValue(int value) { this.value = value; }
    public void setUnit(String unit) { this.unit = unit; }
    public void setZone(Zone zone) { this.zone = zone; }
}
