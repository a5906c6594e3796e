/*
 * A read-only view of an integer rectangle's position and size.
 */
package app.geometry;

public interface RectangleLike extends Cloneable {
    int getHeight();

    int getWidth();

    int getY();

    int getX();
}
