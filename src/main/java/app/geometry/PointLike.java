/*
 * A read-only view of an integer x and y coordinate pair.
 */
package app.geometry;

public interface PointLike extends Cloneable {
    int getY();

    int getX();
}
