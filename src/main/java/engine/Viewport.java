package engine;

import display.DisplayTheme;
import reactive.Subject;

/** The screen's display theme; {@link #changed} tells of a new one. */
public class Viewport {
	public static class Change {
	}

	public DisplayTheme theme = new DisplayTheme();
	public final Subject<Change> changed = Subject.create();
}
