/*
 * A mutable, serializable rectangle whose public position and size fields back the getters.
 * setRect, setLocation and setSize overwrite those fields, and add stretches the bounds toward a
 * point.
 */
package app.geometry;

import java.io.Serializable;

public class Rectangle extends AbstractRectangle implements Serializable {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() {
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getY() {
        return this.y;
    }

    public int getX() {
        return this.x;
    }

    /**
     * Stretches the rectangle so its far edge lands on the point itself. For example, (0,0,2,2)
     * plus point (5,1) gives minX 0, maxX 5, minY 0 and maxY 2, so the result is (0,0,5,2). A
     * point inside the current bounds leaves the rectangle unchanged.
     */
    public void add(int px, int py) {
        int minX = Math.min(this.x, px);
        int maxX = Math.max(this.x + this.width, px);
        int minY = Math.min(this.y, py);
        int maxY = Math.max(this.y + this.height, py);
        this.setRect(minX, minY, maxX - minX, maxY - minY);
    }

    public void add(PointLike point) {
        this.add(point.getX(), point.getY());
    }

    public void setRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Rectangle(RectangleLike rect) {
        this.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
}
