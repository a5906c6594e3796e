/*
 * Provides the Android drawing backend: bitmap-backed canvases and screens, paths, and text laid
 * out in fonts resolved against families registered from streams.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import graphics.Density;
import graphics.Font;
import graphics.GraphicsContext;
import graphics.Renderer;
import graphics.TextLayout;
import graphics.VectorPath;

/**
 * The Android graphics: canvases backed by bitmaps, paths, and text in registered fonts.
 */
public class Display extends GraphicsContext {
	private final ImageInputSource source;
	private final Density density;
	private final Map<String, Typeface> fonts = new HashMap<>();

	public Display(ImageInputSource source, float density) {
		this.source = source;
		this.density = new Density(density);
	}

	@Override
	public Density getDensity() {
		return density;
	}

	@Override
	public VectorPath createPath() {
		return new CanvasPath();
	}

	@Override
	public CanvasRenderer createCanvas(float width, float height) {
		// Sizes are scaled from units to pixels and rounded up, with at least 1 pixel: a width of
		// 10.2 at density 2 gives 21 pixels, and a width of 0 gives 1 pixel.
		int w = Math.max(1, (int) Math.ceil(width * density.value));
		int h = Math.max(1, (int) Math.ceil(height * density.value));
		Bitmap bitmap = Bitmap.createBitmap(w, h, source.getSettings().bitmapConfig);
		return new CanvasRenderer(this, new RawImageSource(this, density, bitmap, "<canvas>"));
	}

	@Override
	public TextLayout layoutText(String text, Font font) {
		return new CanvasText(text, resolveFont(font));
	}

	/** The font with its typeface: a registered family, else the system's of that name. */
	public RenderFont resolveFont(Font font) {
		// A font that already has its typeface is returned as it is.
		if (font instanceof RenderFont) {
			return (RenderFont) font;
		}
		Typeface family = fonts.get(font.name);
		int style = font.style.ordinal();
		// A registered family takes precedence over a system family of the same name.
		Typeface typeface = family != null ? Typeface.create(family, style) : Typeface.create(font.name, style);
		return new RenderFont(font, typeface);
	}

	/** Registers a font file under a family name; the stream is read and closed. */
	public void registerFont(InputStream stream, String name, Font.Style style) {
		try {
			// Typeface.createFromFile needs a file, so the stream is copied to a temporary file in
			// the cache directory.
			File file = File.createTempFile("font", ".ttf", source.context.getCacheDir());
			try (InputStream in = stream; FileOutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			}
			fonts.put(name, Typeface.create(Typeface.createFromFile(file), style.ordinal()));
			file.delete();
		} catch (IOException e) {
			source.logError("Font failed: " + name, e);
		}
	}

	/**
	 * Unlike createCanvas, this takes pixel sizes and applies no density scaling.
	 */
	Renderer createScreen(int widthPx, int heightPx) {
		Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, source.getSettings().bitmapConfig);
		return new CanvasRenderer(this, new RawImageSource(this, density, bitmap, "<screen>"));
	}
}
