package scene;

import geom.Bounds;
import geom.Point;
import graphics.Layout;
import graphics.Renderer;

/**
 * Draws an image stretched over the node's size; the size starts as the image's. The content can
 * be scaled around a pivot: the pivot (in content units) sits at the node's translation.
 */
public class ImageNode extends Node {
	private Layout image;
	private float pivotX, pivotY, scale = 1;
	private int tint;

	/** Maps a point of the parent into the content, relative to the pivot. */
	public interface Transform {
		Point mapPoint(Point in, Point out);
	}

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

	/** A colour laid over the image (see {@link Renderer#setTint}); 0 for none. */
	public ImageNode setTint(int tint) {
		this.tint = tint;
		invalidate();
		return this;
	}

	/** Sizes the node to the bounds. */
	public ImageNode layout(Bounds size) {
		setSize(size.getWidth(), size.getHeight());
		return this;
	}

	public ImageNode setSource(Layout image) {
		return setImage(image);
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public void setPivot(float x, float y) {
		pivotX = x;
		pivotY = y;
		invalidate();
	}

	public void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	public float getScaleX() {
		return scale;
	}

	public float getScaleY() {
		return scale;
	}

	public float getTranslationX() {
		return x;
	}

	public float getTranslationY() {
		return y;
	}

	public void applyTranslation(Point translation) {
		setTranslation(translation.x, translation.y);
	}

	public void readTranslation(Point out) {
		out.set(x, y);
	}

	public Transform getInverseTransform() {
		float tx = x, ty = y, s = scale;
		return (in, out) -> out.set((in.x - tx) / s, (in.y - ty) / s);
	}

	@Override
	protected void paint(Renderer renderer) {
		renderer.scale(scale, scale);
		renderer.translate(-pivotX, -pivotY);
		draw(renderer);
	}

	/** Draws the content in content units. */
	protected void draw(Renderer renderer) {
		if (image != null && image.isOpen()) {
			renderer.setAlpha(Math.round(255 * getPaintAlpha())).setTint(tint).drawImage(image, 0, 0, width, height);
		}
	}
}
