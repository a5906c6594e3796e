package dial.ui;

/**
 * The way a column lines up its children: DEFAULT top to bottom, HORIZONTAL left to right.
 */
public enum Direction {
	DEFAULT, HORIZONTAL
}
