/*
 * Names a numbered region whose optional polygon decides hit tests, and contains is false when no
 * polygon is set.
 */
package home.model;

public class Area {
    private final String name;
    private final int id;
    private final Polygon polygon;

    public Area(int id, String name, Polygon polygon) {
        this.id = id;
        this.name = name;
        this.polygon = polygon;
    }

    public boolean contains(int x, int y) {
        return polygon != null && polygon.containsPoint(x, y);
    }

    public String getName() { return name; }
    public int getId() { return id; }
}
