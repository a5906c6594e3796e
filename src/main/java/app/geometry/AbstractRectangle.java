/*
 * Gives RectangleLike implementations value equality, hashing, a copy as a concrete Rectangle, and
 * hit tests built only on the four getters. Width and height count cells from x and y, so the
 * right and bottom edges are exclusive, and getMaxX and getMaxY give the last covered coordinate.
 * A rectangle whose width or height is zero or less is empty, and it contains or intersects
 * nothing.
 */
package app.geometry;

public abstract class AbstractRectangle implements RectangleLike {

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof AbstractRectangle)) {
            return false;
        } else {
            RectangleLike rect = (RectangleLike)other;
            return rect.getX() == this.getX() && rect.getY() == this.getY() && rect.getWidth() == this.getWidth() && rect.getHeight() == this.getHeight();
        }
    }

    public Rectangle clone() {
        return new Rectangle(this);
    }

    public int hashCode() {
        return this.getX() ^ this.getY() ^ this.getWidth() ^ this.getHeight();
    }

    public boolean contains(int px, int py) {
        if(this.isEmpty()) {
            return false;
        } else {
            int x = this.getX();
            int y = this.getY();
            // Compares offsets against the size. With x=2 and width=3, px values 2 to 4 pass and 5
            // fails.
            return px >= x && py >= y && px - x < this.getWidth() && py - y < this.getHeight();
        }
    }

    public boolean intersects(int rx, int ry, int rw, int rh) {
        if(this.isEmpty() || rw <= 0 || rh <= 0) {
            return false;
        } else {
            int x = this.getX();
            int y = this.getY();
            int right = this.getWidth() + x;
            int bottom = this.getHeight() + y;
            return rx + rw > x && rx < right && ry + rh > y && ry < bottom;
        }
    }

    public boolean isEmpty() {
        return this.getWidth() <= 0 || this.getHeight() <= 0;
    }

    public int getMaxX() {
        // For x=2 and width=3 this gives 4. An empty rectangle gives a value below x.
        return this.getX() + this.getWidth() - 1;
    }

    public int getMaxY() {
        return this.getY() + this.getHeight() - 1;
    }

    public String toString() {
        return DimensionFormatter.format(this.getWidth(), this.getHeight()) + PointFormatter.format(this.getX(), this.getY());
    }
}
