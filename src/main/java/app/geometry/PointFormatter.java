/*
 * Writes x and then y, each with an explicit sign, since non-negative values get a "+". For
 * example, (0,-5) becomes "+0-5".
 */
package app.geometry;

public class PointFormatter {
    public PointFormatter() {
    }

    public static String format(int x, int y) {
        StringBuilder builder = new StringBuilder();
        if(x >= 0) {
            builder.append("+");
        }

        builder.append(x);
        if(y >= 0) {
            builder.append("+");
        }

        builder.append(y);
        return builder.toString();
    }
}
