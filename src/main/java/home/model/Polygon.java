/*
 * Stores a closed polygon as ordered integer vertices and tests points by counting edge crossings.
 * A bounding rectangle is built lazily on the first test and then grown by each added vertex, so
 * the quick rejection stays in step with the vertices.
 */
package home.model;

import app.geometry.Point;
import app.geometry.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<Point> vertices = new ArrayList<>();
    private Rectangle spatialIndex;

    public Polygon() {}

    public Polygon(int[] x, int[] y) {
        if (x.length != y.length) throw new IllegalArgumentException("x and y arrays must have the same size");
        for (int i = 0; i < x.length; i++) {
            addVertex(x[i], y[i]);
        }
    }

    public void addVertex(int x, int y) {
        Point point = new Point(x, y);
        vertices.add(point);
        if (spatialIndex != null) {
            spatialIndex.add(point);
        }
    }

    public boolean containsPoint(int x, int y) {
        int count = vertices.size();
        // Fewer than three vertices enclose no area, and a point outside the bounding rectangle
        // cannot be inside, so both cases return false before the edge loop.
        if (count <= 2 || !getSpatialIndex().contains(x, y)) return false;

        // Even-odd rule: count edges crossed by a ray going left from (x, y)
        int intersect = 0;
        Point prev = vertices.get(count - 1);
        for (int i = 0; i < count; i++) {
            // a is the previous vertex, b the current one
            Point a = prev;
            Point b = vertices.get(i);
            prev = b;
            // Horizontal edges are skipped and each edge covers y half-open, lower end included
            // and upper excluded, so a boundary passing through a vertex is counted once. An edge
            // counts when its x at this y lies right of the point: for the square
            // (0,0),(10,0),(10,10),(0,10), point (5,5) crosses only the edge at x=10, giving 1 and
            // inside, while (10,5) counts 0 and is outside.
            if (b.y == a.y) continue;
            float minX;
            if (b.x < a.x) {
                if (x >= a.x) continue;
                minX = b.x;
            } else {
                if (x >= b.x) continue;
                minX = a.x;
            }
            float dx;
            int dy;
            if (b.y < a.y) {
                if (y < b.y || y >= a.y) continue;
                if (x < minX) {
                    ++intersect;
                    continue;
                }
                dx = x - b.x;
                dy = y - b.y;
            } else {
                if (y < a.y || y >= b.y) continue;
                if (x < minX) {
                    ++intersect;
                    continue;
                }
                dx = x - a.x;
                dy = y - a.y;
            }
            if (dx < (float) dy / (a.y - b.y) * (a.x - b.x)) {
                ++intersect;
            }
        }
        return (intersect & 1) != 0;
    }

    public Rectangle getSpatialIndex() {
        if (spatialIndex == null) {
            spatialIndex = new Rectangle();
            for (Point p : vertices) spatialIndex.add(p);
        }
        return spatialIndex;
    }

    public Point getVertex(int index) { return vertices.get(index); }
    public int getVertexCount() { return vertices.size(); }
}
