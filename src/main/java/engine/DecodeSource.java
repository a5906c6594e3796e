package engine;

import style.Stage;

/** The screen an {@link Application} draws on: its stage, viewport and input switches. */
public class DecodeSource {
	/** Whether touches reach the screens; the scene stack turns both off during a transition. */
	public static class InputFlags {
		public boolean primary = true, secondary = true;
	}

	public final Stage stage;
	private final Viewport viewport = new Viewport();
	private final InputFlags inputFlags = new InputFlags();

	public DecodeSource(Stage stage) {
		this.stage = stage;
	}

	public Viewport viewport() {
		return viewport;
	}

	public InputFlags inputFlags() {
		return inputFlags;
	}
}
