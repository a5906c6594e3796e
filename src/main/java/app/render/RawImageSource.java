package app.render;

import android.graphics.Bitmap;

import decode.DecodeResult;
import graphics.Density;
import graphics.GraphicsContext;
import graphics.Layout;
import graphics.Renderer;

/**
 * An image held in an Android bitmap: the screen, an offscreen canvas, or a decoded picture. A
 * decoded picture stays closed (no bitmap) until {@link #onDecoded} gives it its pixels.
 */
public class RawImageSource extends Layout implements DecodeResult {
	private final ImageInputSource source;
	private final String name;
	private Bitmap bitmap;

	/** A picture to be decoded; width and height in pixels are 0 when unknown. */
	public RawImageSource(ImageInputSource source, boolean async, int width, int height, String name) {
		super(Density.ONE);
		this.source = source;
		this.name = name;
		if (width > 0 && height > 0) {
			this.bitmap = Bitmap.createBitmap(width, height, source.getSettings().bitmapConfig);
		}
	}

	public RawImageSource(GraphicsContext graphics, Density density, Bitmap bitmap, String name) {
		super(density);
		this.source = null;
		this.name = name;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public float getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth() / density.value;
	}

	@Override
	public float getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight() / density.value;
	}

	@Override
	public boolean isOpen() {
		return bitmap != null;
	}

	@Override
	public void close() {
		bitmap = null;
	}

	@Override
	public void onDecoded(DecodedFrame frame) {
		this.bitmap = frame.bitmap;
	}

	@Override
	public void onFailed(Throwable error) {
		if (source != null) {
			source.logError("Image failed: " + name, error);
		}
	}

	@Override
	protected void draw(Renderer renderer, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
		if (bitmap == null) {
			return;
		}
		float d = density.value;
		((CanvasRenderer) renderer).drawBitmapRegion(bitmap, x, y, w, h, sx * d, sy * d, sw * d, sh * d);
	}

	@Override
	public String toString() {
		return name;
	}
}
