/*
 * A mutable, serializable point whose public x and y fields back the getters. Both constructors
 * that take arguments go through setLocation, and the no-argument one leaves the point at (0,0).
 */
package app.geometry;

import java.io.Serializable;

public class Point extends AbstractPoint implements Serializable {
    public int x;
    public int y;

    public Point() {
    }

    public int getY() {
        return this.y;
    }

    public int getX() {
        return this.x;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y) {
        this.setLocation(x, y);
    }

    public Point(PointLike point) {
        this.setLocation(point.getX(), point.getY());
    }
}
