package style;

import scene.Node;

/**
 * Pictures made in code.
 */
public final class Drawables {
	private Drawables() {
	}

	/** An icon of the size that draws nothing. */
	public static Icon create(float width, float height) {
		return new Icon() {
			@Override
			public float getWidth() {
				return width;
			}

			@Override
			public float getHeight() {
				return height;
			}

			@Override
			public Node createDrawable() {
				return new scene.Container(width, height);
			}
		};
	}
}
