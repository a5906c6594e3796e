package platform;

/**
 * A mouse's button change and move (see scene.PointerRouter).
 */
public final class Pointer {
	private Pointer() {
	}

	public static final class Press {
		public enum Button {
			LEFT, RIGHT, MIDDLE
		}

		public final Button button;
		public final boolean pressed;

		public Press(Button button, boolean pressed) {
			this.button = button;
			this.pressed = pressed;
		}
	}

	public static final class Move {
	}
}
