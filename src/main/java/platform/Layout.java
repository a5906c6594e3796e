package platform;

import java.util.ArrayList;
import java.util.List;

import graphics.Renderer;

/**
 * A vector shape of a given size: stroked lines in one colour and width, built with
 * {@link graphics.GraphicsContext#startPath}, or a picture drawn as it is ({@link #of}).
 */
public class Layout {
	public final float width, height;
	private final float strokeWidth;
	private final int color;
	private final float[] lines;
	private graphics.Layout image;

	private Layout(Builder builder) {
		this.width = builder.width;
		this.height = builder.height;
		this.strokeWidth = builder.strokeWidth;
		this.color = builder.color;
		this.lines = new float[builder.lines.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = builder.lines.get(i);
		}
	}

	/** The shape of a picture, at the picture's size. */
	public static Layout of(graphics.Layout image) {
		Layout shape = new Builder(image.getWidth(), image.getHeight()).build();
		shape.image = image;
		return shape;
	}

	/** Draws the shape with its top-left corner at the origin, with round line ends. */
	public void draw(Renderer renderer, int alphaColor) {
		if (image != null) {
			renderer.drawImage(image, 0, 0);
		}
		renderer.setColor(alphaColor).setStrokeWidth(strokeWidth).setStrokeCap(Renderer.CapStyle.ROUND);
		for (int i = 0; i + 3 < lines.length; i += 4) {
			renderer.drawLine(lines[i], lines[i + 1], lines[i + 2], lines[i + 3]);
		}
	}

	public int getColor() {
		return color;
	}

	public static class Builder {
		private final float width, height;
		private float strokeWidth = 1;
		private int color = 0xFF000000;
		private final List<Float> lines = new ArrayList<>();

		public Builder(float width, float height) {
			this.width = width;
			this.height = height;
		}

		public Builder withStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
			return this;
		}

		public Builder withColor(int color) {
			this.color = color;
			return this;
		}

		public Builder addLine(float x1, float y1, float x2, float y2) {
			lines.add(x1);
			lines.add(y1);
			lines.add(x2);
			lines.add(y2);
			return this;
		}

		public Layout build() {
			return new Layout(this);
		}
	}
}
