package style;

import geom.Bounds;
import geometry.Padding;
import graphics.Renderer;
import scene.Node;

/**
 * The decoration of an element (its background): padding around the content and a scene node that
 * paints behind it at the element's size.
 */
public abstract class Spacing implements Cloneable {
	/** Space between the element's bounds and its content. */
	public Padding padding = Padding.ZERO;

	/** The node painting this decoration at the size, or null when nothing shows. */
	protected abstract Node createNode(Bounds size);

	/** Nothing painted, no padding. */
	public static Spacing none() {
		return new Blank();
	}

	/** Nothing painted; padding is added with {@link #withPadding}. */
	public static Spacing create() {
		return new Blank();
	}

	/** A solid colour. */
	public static Spacing color(int color) {
		return new Solid(color, 0, 0, 0);
	}

	/** A colour with a border of the given width and colour, rounded by the radius. */
	public static Spacing outlined(int color, int borderColor, float borderWidth, float radius) {
		return new Solid(color, borderColor, borderWidth, radius);
	}

	/** A copy with the padding. */
	public Spacing withPadding(Padding padding) {
		Spacing copy = copy();
		copy.padding = padding;
		return copy;
	}

	public Spacing withPadding(float left, float top, float right, float bottom) {
		return withPadding(new Padding(left, top, right, bottom));
	}

	protected Spacing copy() {
		try {
			return (Spacing) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	private static class Blank extends Spacing {
		@Override
		protected Node createNode(Bounds size) {
			return null;
		}
	}

	private static class Solid extends Spacing {
		final int color, borderColor;
		final float borderWidth, radius;

		Solid(int color, int borderColor, float borderWidth, float radius) {
			this.color = color;
			this.borderColor = borderColor;
			this.borderWidth = borderWidth;
			this.radius = radius;
		}

		@Override
		protected Node createNode(Bounds size) {
			Node node = new Node() {
				@Override
				protected void paint(Renderer r) {
					float w = getWidth(), h = getHeight();
					r.setColor(applyAlpha(color));
					if (radius > 0) {
						r.fillRoundRect(0, 0, w, h, radius);
					} else {
						r.fillRect(0, 0, w, h);
					}
					if (borderWidth > 0) {
						float half = borderWidth / 2;
						r.setColor(applyAlpha(borderColor)).setStrokeWidth(borderWidth);
						if (radius > 0) {
							r.strokeRoundRect(half, half, w - borderWidth, h - borderWidth, radius);
						} else {
							r.strokeRect(half, half, w - borderWidth, h - borderWidth);
						}
					}
				}
			};
			node.setSize(size.getWidth(), size.getHeight());
			return node;
		}
	}
}
