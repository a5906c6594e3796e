package widgets;

import style.Icon;

/**
 * The pictures of an element for its unselected and selected state (for example a checkbox, or a
 * table row's indicator). One picture serves both states; none shows nothing.
 */
public class ImageSet {
	public static final ImageSet NONE = new ImageSet(new Icon[0]);
	public static final ImageSet DEFAULT = NONE;

	private final Icon[] images;

	public ImageSet(Icon[] images) {
		this.images = images;
	}

	/** The picture for the state, or null when the set is empty. */
	public Icon glyph(boolean selected) {
		if (images.length == 0) {
			return null;
		}
		return images[selected && images.length > 1 ? 1 : 0];
	}

	/** The widest picture's width. */
	public float width() {
		float width = 0;
		for (Icon image : images) {
			if (image != null) {
				width = Math.max(width, image.getWidth());
			}
		}
		return width;
	}
}
