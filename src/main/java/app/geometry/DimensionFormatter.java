/*
 * Formats a size as text, for example 640 and 480 become "640x480".
 */
package app.geometry;

public class DimensionFormatter {
    public DimensionFormatter() {
    }

    public static String format(int width, int height) {
        return String.valueOf(width) + "x" + String.valueOf(height);
    }
}
