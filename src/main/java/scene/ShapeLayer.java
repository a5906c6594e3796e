package scene;

import graphics.Renderer;
import platform.Layout;

/**
 * Draws a vector shape, turned by an angle around the node's origin. With {@link Align#CENTER}
 * the shape's centre sits at the origin.
 */
public class ShapeLayer extends Node {
	private final Layout shape;
	private Align align = Align.TOP_LEFT;
	private float angle;

	public ShapeLayer(Layout shape) {
		this.shape = shape;
		setSize(shape.width, shape.height);
	}

	public ShapeLayer setAlign(Align align) {
		this.align = align;
		invalidate();
		return this;
	}

	/** The turn in radians, clockwise on the screen. */
	public ShapeLayer setAngle(float angle) {
		this.angle = angle;
		invalidate();
		return this;
	}

	@Override
	public boolean contains(float lx, float ly) {
		return align == Align.CENTER ? Math.abs(lx) < width / 2 && Math.abs(ly) < height / 2 : super.contains(lx, ly);
	}

	@Override
	protected void paint(Renderer renderer) {
		renderer.rotate(angle);
		if (align == Align.CENTER) {
			renderer.translate(-width / 2, -height / 2);
		}
		shape.draw(renderer, applyAlpha(shape.getColor()));
	}
}
