package style;

import graphics.Layout;
import scene.ImageNode;
import scene.Node;

/**
 * A picture that elements show at its own size, as a node made for each use.
 */
public abstract class Icon {
	public abstract float getWidth();

	public abstract float getHeight();

	public abstract Node createNode();

	/** The icon of an image. */
	public static Icon of(Layout image) {
		return new Icon() {
			@Override
			public float getWidth() {
				return image.getWidth();
			}

			@Override
			public float getHeight() {
				return image.getHeight();
			}

			@Override
			public Node createNode() {
				return new ImageNode(image);
			}
		};
	}
}
