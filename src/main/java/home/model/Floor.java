package home.model;

import graphics.Layout;

import java.util.ArrayList;
import java.util.List;

public class Floor {
    private final String id;
    private String label;
    private String imagePath;
    private final List<Area> areas = new ArrayList<>();
    private Layout layout;

    public Floor(String id) { this.id = id; }

    public void addArea(Area area) {
        if (area == null) throw new NullPointerException("Null parameter 'area'");
        areas.add(area);
    }

    /**
     * Checks areas in the order they were added and returns the first match, so an earlier area
     * wins where polygons overlap; null when none contains the point.
     */
    public Area findAreaAt(int x, int y) {
        for (Area area : areas) {
            if (area.contains(x, y)) return area;
        }
        return null;
    }

    public Layout getLayout() { return layout; }
    public String getImagePath() { return imagePath; }
    public String getId() { return id; }
    public String getLabel() { return label; }
    public void setLayout(Layout layout) { this.layout = layout; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setLabel(String label) { this.label = label; }
}
