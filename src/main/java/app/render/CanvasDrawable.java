package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import graphics.DrawableItem;

/**
 * A shape that draws itself on an Android canvas with the renderer's paint.
 */
public interface CanvasDrawable extends DrawableItem {
	void draw(Canvas canvas, float x, float y, Paint paint);
}
