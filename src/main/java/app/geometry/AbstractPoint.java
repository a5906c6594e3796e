/*
 * Gives PointLike subclasses value equality on x and y, a copy as a concrete Point, and text such
 * as "+3-4".
 */
package app.geometry;

public abstract class AbstractPoint implements PointLike {

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof AbstractPoint)) {
            return false;
        } else {
            PointLike point = (PointLike)other;
            return this.getX() == point.getX() && this.getY() == point.getY();
        }
    }

    public Point clone() {
        return new Point(this);
    }

    public int hashCode() {
        // XOR of the coordinates, so (1,2) and (2,1) both hash to 3, which equals still tells
        // apart.
        return this.getX() ^ this.getY();
    }

    public String toString() {
        return PointFormatter.format(this.getX(), this.getY());
    }
}
