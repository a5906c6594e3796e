package scene;

import geom.Bounds;
import graphics.Layout;
import graphics.Renderer;

/**
 * Draws an image stretched over the node's size; the size starts as the image's.
 */
public class ImageNode extends Node {
	private Layout image;

	public ImageNode() {
	}

	public ImageNode(Layout image) {
		setImage(image);
	}

	public Layout getImage() {
		return image;
	}

	public ImageNode setImage(Layout image) {
		this.image = image;
		if (image != null) {
			setSize(image.getWidth(), image.getHeight());
		}
		invalidate();
		return this;
	}

	/** Sizes the node to the bounds. */
	public ImageNode layout(Bounds size) {
		setSize(size.getWidth(), size.getHeight());
		return this;
	}

	@Override
	protected void paint(Renderer renderer) {
		if (image != null && image.isOpen()) {
			renderer.setAlpha(Math.round(255 * getPaintAlpha())).drawImage(image, 0, 0, width, height);
		}
	}
}
