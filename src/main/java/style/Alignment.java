package style;

/**
 * Justification of a text box.
 */
public enum Alignment {
	DEFAULT
}
