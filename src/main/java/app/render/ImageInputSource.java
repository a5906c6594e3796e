package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import decode.DecodeSource;
import decode.ImageFormat;
import graphics.Renderer;
import platform.Platform;

/**
 * The Android platform of a RenderActivity: its context, graphics and fonts, assets, settings and
 * the screen renderer that the activity shows.
 */
public class ImageInputSource extends Platform implements DecodeSource {
	public static class Settings {
		public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private ImageFormat imageFormat = ImageFormat.BITMAP;

		public ImageFormat getImageFormat() {
			return imageFormat;
		}
	}

	public final Context context;
	private final String tag;
	private final Settings settings = new Settings();
	private final Display graphics;
	private final AssetImageLoader assets;
	private Renderer screen;

	public ImageInputSource(Context context, String tag) {
		this.context = context;
		this.tag = tag;
		// The screens' sizes are pixels at the density of 1.5 (ScreenConfig's), not dp.
		this.graphics = new Display(this, context.getResources().getDisplayMetrics().density / 1.5f);
		this.assets = new AssetImageLoader(this);
	}

	@Override
	public Type getType() {
		return Type.ANDROID;
	}

	public Platform getPlatform() {
		return this;
	}

	@Override
	public Display getGraphics() {
		return graphics;
	}

	public Display getFonts() {
		return graphics;
	}

	@Override
	public AssetImageLoader getAssets() {
		return assets;
	}

	public Settings getSettings() {
		return settings;
	}

	@Override
	public Renderer getScreen() {
		return screen;
	}

	/** A new screen image of the view's pixel size; the next frame draws everything again. */
	void setScreenSize(int widthPx, int heightPx) {
		screen = graphics.createScreen(widthPx, heightPx);
	}

	public void logError(String message, Throwable error) {
		Log.e(tag, message, error);
	}
}
