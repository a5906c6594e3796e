/*
 * Square icon of the given size that draws a right-pointing chevron. The stroked path is built
 * once and shared by every node it creates.
 */
package dial.ui;

import graphics.GraphicsContext;
import platform.Layout;
import scene.Node;
import scene.ShapeLayer;
import reactive.Result;
import style.Icon;

public class IndicatorIcon implements Icon {
	private final Layout shape;
	private final float size;

	public IndicatorIcon(GraphicsContext context, float size, float strokeWidth, int rgb) {
		this.size = size;
		float row = size;
		// The chevron is 6 units wide, so shifting its tip right by 3 centers it. Size 20 gives
		// center 13 and strokes from (7,4) to (13,10) to (7,16).
		float center = (row + 6) / 2;
		float y = row / 2;
		this.shape = context.startPath(row, row)
				.withStrokeWidth(strokeWidth)
				.withColor(rgb)
				.addLine(center - 6, y - 6, center, y)
				.addLine(center, y, center - 6, y + 6)
				.build();
	}

	@Override
	public Node createDrawable() {
		return new ShapeLayer(shape);
	}

	@Override
	public Result<Icon> toSpec() {
		return Result.of(this);
	}

	@Override
	public float getWidth() {
		return size;
	}

	@Override
	public float getHeight() {
		return size;
	}
}
