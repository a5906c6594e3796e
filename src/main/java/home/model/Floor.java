/*
 * Holds a floor's name, image and ordered list of areas, and maps a point on the floor to the area
 * under it.
 */
package home.model;

import graphics.Layout;

import java.util.ArrayList;
import java.util.List;

public class Floor {
    private final String id;
    private String name;
    private String imagePath;
    private final List<Area> areas = new ArrayList<>();
    private Layout picture;

    public Floor(String id) { this.id = id; }

    public void addArea(Area area) {
        if (area == null) throw new NullPointerException("Null parameter 'area'");
        areas.add(area);
    }

    /**
     * Returns the first added area whose polygon contains the point, so overlapping areas resolve
     * by insertion order; null when none matches or the floor has no areas.
     */
    public Area findAreaAt(int x, int y) {
        for (Area area : areas) {
            if (area.contains(x, y)) return area;
        }
        return null;
    }

    public Layout getPicture() { return picture; }
    public String getImagePath() { return imagePath; }
    public String getId() { return id; }
    public String getName() { return name; }
    public void setPicture(Layout picture) { this.picture = picture; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setName(String name) { this.name = name; }
}
