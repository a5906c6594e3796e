package style;

import geom.Bounds;
import geometry.Padding;
import graphics.GraphicsContext;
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

	/** A drawing of the spacing at a size, added to containers; closing removes it. */
	public static final class Layer {
		private final Node node;

		Layer(Node node) {
			this.node = node;
		}

		/** Adds the drawing to the container at the offset and depth. */
		public void draw(scene.Container target, float x, float y, float depth) {
			node.setTranslation(x, y);
			node.setDepth(depth);
			target.add(node);
		}

		public void close() {
			node.close();
		}
	}

	/** The spacing drawn at the size. */
	public static Layer create(Spacing spacing, Bounds size) {
		return new Layer(spacing.createNode(size));
	}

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

	/** A fill of the colour, keeping the width inside it. */
	public static Spacing of(GraphicsContext context, int color, float width) {
		return color(color).withMargin(width);
	}

	/** A box of the colour, rounded by the radius (the themes' dialog panels and keys). */
	public static Spacing outlined(GraphicsContext context, int color, float radius) {
		return outlined(color, 0, 0, radius);
	}

	/** A fill rounded by the radius, edged by a shadow of the shadow colour and width. */
	public static Spacing shadowed(GraphicsContext context, int color, float radius, int shadowColor, float shadowWidth) {
		return outlined(color, shadowColor, shadowWidth, radius);
	}

	/** The same decoration with its padding scaled. */
	public Spacing scaled(float factor) {
		return withPadding(padding.getLeft() * factor, padding.getTop() * factor, padding.getRight() * factor, padding.getBottom() * factor);
	}

	/** The same decoration, keeping the margin inside it. */
	public Spacing withMargin(float margin) {
		return withPadding(margin, margin, margin, margin);
	}

	/** Nothing painted, the same padding on every side. */
	public static Spacing uniform(float inset) {
		return create().withPadding(inset, inset, inset, inset);
	}

	/** A copy with one padding left and right and another above and below. */
	public Spacing symmetric(float horizontal, float vertical) {
		return withPadding(horizontal, vertical, horizontal, vertical);
	}

	/** A copy of the first with the second's padding added to its own. */
	public static Spacing merge(Spacing first, Spacing second) {
		Padding p = second.padding;
		return first.withPadding(first.padding.add(p.getLeft(), p.getTop(), p.getRight(), p.getBottom()));
	}

	/** A copy that keeps room for a line of the thickness along the bottom. */
	public Spacing withThickness(float thickness) {
		return withPadding(0, 0, 0, thickness);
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

	/** The node of another decoration at the size; an empty node when that one paints nothing. */
	protected static Node translate(Spacing spacing, Bounds size) {
		Node node = spacing.createNode(size);
		return node != null ? node : new scene.Container(size.getWidth(), size.getHeight());
	}

	/** A decoration node made of another node; closing it closes its parts. */
	public class Resource extends scene.Container {
		public Resource(Bounds size, Node content) {
			super(size.getWidth(), size.getHeight());
			add(content);
		}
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
