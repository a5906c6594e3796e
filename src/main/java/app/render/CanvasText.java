/*
 * Measures one line of text once, at construction, with a paint built from its font's typeface and
 * size, then draws it on an Android canvas.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import graphics.TextLayout;

/**
 * One line of text measured with its typeface; drawn with the renderer's colour.
 */
public class CanvasText extends TextLayout implements CanvasDrawable {
	private final RenderFont renderFont;
	private final float width, ascent, height;

	public CanvasText(String text, RenderFont font) {
		super(text, font);
		this.renderFont = font;
		Paint paint = textPaint(new Paint());
		Paint.FontMetrics metrics = paint.getFontMetrics();
		this.width = paint.measureText(text);
		// Android reports ascent as a negative distance above the baseline, so it is negated here,
		// and the height runs from the ascent to the descent.
		this.ascent = -metrics.ascent;
		this.height = metrics.descent - metrics.ascent;
	}

	private Paint textPaint(Paint paint) {
		paint.setTypeface(renderFont.typeface);
		paint.setTextSize(renderFont.size);
		paint.setAntiAlias(true);
		return paint;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas, float x, float y, Paint paint) {
		// y is the top of the line, so adding the ascent gives the baseline; the copy keeps the
		// renderer's colour without changing its paint.
		canvas.drawText(text, x, y + ascent, textPaint(new Paint(paint)));
	}
}
