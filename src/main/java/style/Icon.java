package style;

import graphics.Layout;
import reactive.Result;
import scene.ImageNode;
import scene.Node;

/**
 * A picture that elements show at its own size, as a node made for each use.
 */
public interface Icon {
	float getWidth();

	float getHeight();

	Node createDrawable();

	/** The icon as a result, ready at once. */
	default Result<Icon> toSpec() {
		return Result.of(this);
	}

	/** The icon of an image. */
	static Icon of(Layout image) {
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
			public Node createDrawable() {
				return new ImageNode(image);
			}
		};
	}
}
