/*
 * Models one channel with a name, icon, access level, layout and exactly eight control slots that
 * start as ControlItem.NONE placeholders. Controls are placed by their own index and the slot list
 * never grows or shrinks, so visitors always see eight entries.
 */
package home.model;

import app.control.ControlItem;
import functions.Visitor;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    private Zone zone;
    private String icon;
    private int index;
    private int access = 5;
    private int layout = 0;
    private String name;
    private final List<ControlItem> controls = new ArrayList<>();

    /**
     * A single shared instance, so any setter called on it changes it for every caller that uses
     * DEFAULT.
     */
    public static final Channel DEFAULT = new Channel();

    public Channel() {
        for (int i = 0; i < 8; i++) controls.add(ControlItem.NONE);
    }

    /**
     * Null items and items whose index falls outside 0..7 are ignored; for example an item with
     * index 3 replaces slot 3, while index 8 leaves the list unchanged.
     */
    public void setControl(ControlItem item) {
        if (item != null) {
            int index = item.getIndex();
            if (index >= 0 && index < 8) controls.set(index, item);
        }
    }

    public void forEachControl(Visitor<ControlItem> visitor) {
        for (int i = 0, n = controls.size(); i < n; ++i) {
            visitor.visit(controls.get(i));
        }
    }

    public int getAccess() { return access; }
    public ControlItem getControl(int index) { return index >= 0 && index < controls.size() ? controls.get(index) : null; }
    public int getControlCount() { return controls.size(); }
    public String getIcon() { return icon; }
    public int getIndex() { return index; }
    public int getLayout() { return layout; }
    public String getName() { return name; }
    public Zone getZone() { return zone; }

    public void setAccess(int access) { this.access = access; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setIndex(int index) { this.index = index; }
    public void setLayout(int layout) { this.layout = layout; }
    public void setName(String name) { this.name = name; }
    public void setZone(Zone zone) { this.zone = zone; }
}
