package decode;

import android.graphics.Bitmap;

/**
 * An image waiting for its pixels.
 */
public interface DecodeResult {
	/** Decoded pixels of an image file. */
	final class DecodedFrame {
		public final ImageFormat format;
		public final Bitmap bitmap;
		public final int width, height;

		public DecodedFrame(ImageFormat format, Bitmap bitmap, int width, int height) {
			this.format = format;
			this.bitmap = bitmap;
			this.width = width;
			this.height = height;
		}
	}

	void onDecoded(DecodedFrame frame);

	void onFailed(Throwable error);
}
