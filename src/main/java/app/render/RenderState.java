/*
 * Setters turn the toolkit's enums and colours into settings on three Android paints, and a
 * CanvasRenderer reads the paints when it draws. The copy constructor gives a new save level its
 * own paints, so changes there leave the saved level untouched.
 */
package app.render;

import android.graphics.BlurMaskFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import graphics.Renderer;
import graphics.Stroke;

/**
 * The paints of one save level of a CanvasRenderer: fill, stroke and bitmap.
 */
public class RenderState {
	private final Paint fill, stroke, bitmap;

	public RenderState() {
		// Fill and stroke start anti-aliased and opaque black; the bitmap paint filters when
		// images are scaled.
		fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setStyle(Paint.Style.FILL);
		fill.setColor(0xFF000000);
		stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(0xFF000000);
		bitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	public RenderState(RenderState copy) {
		fill = new Paint(copy.fill);
		stroke = new Paint(copy.stroke);
		bitmap = new Paint(copy.bitmap);
	}

	public Paint fillPaint() {
		return fill;
	}

	public Paint strokePaint() {
		return stroke;
	}

	public Paint bitmapPaint() {
		return bitmap;
	}

	public void setStrokeWidth(float width) {
		stroke.setStrokeWidth(width);
	}

	public void setStrokeCap(Renderer.CapStyle cap) {
		// Any cap other than ROUND or SQUARE, null included, becomes BUTT; joins likewise fall
		// back to MITER.
		stroke.setStrokeCap(cap == Renderer.CapStyle.ROUND ? Paint.Cap.ROUND : cap == Renderer.CapStyle.SQUARE ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
	}

	public void setStrokeJoin(Stroke.Join join) {
		stroke.setStrokeJoin(join == Stroke.Join.ROUND ? Paint.Join.ROUND : join == Stroke.Join.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
	}

	public void setPathEffect(Renderer.EffectStyle effect) {
		// Dash lengths follow the stroke width at this moment, at least 1, and are not recomputed
		// when the width changes later; width 4 gives dashes of 12 on, 8 off and dots of 4 on, 4
		// off.
		float w = Math.max(1, stroke.getStrokeWidth());
		stroke.setPathEffect(effect == Renderer.EffectStyle.DASHED ? new DashPathEffect(new float[] {3 * w, 2 * w}, 0)
				: effect == Renderer.EffectStyle.DOTTED ? new DashPathEffect(new float[] {w, w}, 0) : null);
	}

	public void setMaskFilter(Renderer.MaskStyle mask) {
		// One blur of radius 4 for both fill and stroke; any other style clears it.
		BlurMaskFilter filter = mask == Renderer.MaskStyle.BLUR ? new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL) : null;
		fill.setMaskFilter(filter);
		stroke.setMaskFilter(filter);
	}

	public void setBlendMode(Renderer.BlendMode mode) {
		// Only the fill paint gets the XOR mode; any other mode restores normal drawing.
		fill.setXfermode(mode == Renderer.BlendMode.XOR ? new PorterDuffXfermode(PorterDuff.Mode.XOR) : null);
	}

	public void setTint(int tint) {
		// SRC_IN paints an image's pixels in the tint while keeping their alpha; a tint of 0
		// removes the filter.
		bitmap.setColorFilter(tint == 0 ? null : new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
	}

	public void setColor(int color) {
		// Clears a gradient shader, which would otherwise still paint instead of the colour.
		fill.setShader(null);
		fill.setColor(color);
		stroke.setColor(color);
	}

	/** Alpha 0-255 for fills, strokes and bitmaps; setColor afterwards replaces it for fill and stroke. */
	public void setAlpha(int alpha) {
		fill.setAlpha(alpha);
		stroke.setAlpha(alpha);
		bitmap.setAlpha(alpha);
	}

	public void setTextSize(float size) {
		fill.setTextSize(size);
		stroke.setTextSize(size);
	}

	public void setFont(RenderFont font) {
		fill.setTypeface(font.typeface);
		stroke.setTypeface(font.typeface);
		// The font's size becomes the text size of both paints.
		setTextSize(font.size);
	}
}
