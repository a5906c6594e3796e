package display;

/** The display's theme that screens keep; it carries no values yet. */
public class DisplayTheme {
}
