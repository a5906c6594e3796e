/*
 * Decodes raw image bytes into Android bitmaps for the asynchronous byte handler. parseBytes
 * decodes the whole array and reports the bitmap's own size, while createResponse wraps the source
 * as a raw image result.
 */
package platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.AsyncBytesHandler;

import decode.DecodeResult;
import decode.DecodeSource;
import decode.ImageFormat;

import app.render.ImageInputSource;
import app.render.RawImageSource;

public class BitmapImageDecoder extends AsyncBytesHandler {
	private final ImageInputSource source;

	public BitmapImageDecoder(DecodeSource source) {
		// The source must be an ImageInputSource, or this cast throws.
		this.source = (ImageInputSource) source;
	}

	@Override
	protected DecodeResult createResponse() {
		return new RawImageSource(source, true, 0, 0, "raw data");
	}

	@Override
	protected DecodeResult.DecodedFrame parseBytes(byte[] bytes) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return new DecodeResult.DecodedFrame(ImageFormat.BITMAP, bitmap, bitmap.getWidth(), bitmap.getHeight());
	}
}
