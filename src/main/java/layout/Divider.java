package layout;

import geom.Size;
import style.Element;

/**
 * A thin line between parts of a panel, drawn by its style's background; a dialog also shows one in
 * place of its content while it waits for a bound result.
 */
public class Divider<T> extends Element {
	public void show() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return new Size(maxWidth, 1);
			}
		};
	}
}
