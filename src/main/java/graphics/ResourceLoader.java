package graphics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import decode.DecodeResult;
import platform.Platform;

/**
 * Loads the text, images and raw streams of the platform's bundled assets.
 */
public abstract class ResourceLoader {
	protected final Platform platform;

	protected ResourceLoader(Platform platform) {
		this.platform = platform;
	}

	/** An empty image of the platform; width and height are in pixels, 0 when unknown. */
	protected abstract DecodeResult createImage(boolean async, int width, int height, String name);

	protected abstract DecodeResult.DecodedFrame decodeImage(String name);

	public abstract String readText(String path) throws IOException;

	public abstract InputStream openAsset(String path);

	/** Loads an image now; a failed load gives an image that is not open. */
	public Layout getTexture(String path) {
		DecodeResult image = createImage(false, 0, 0, path);
		try {
			image.onDecoded(decodeImage(path));
		} catch (Exception e) {
			image.onFailed(e);
		}
		return (Layout) image;
	}

	/** Drops empty and "." segments and resolves ".." ("a//b/../c" gives "a/c"). */
	public static String normalizePath(String path) {
		Deque<String> parts = new ArrayDeque<>();
		for (String part : path.split("/")) {
			if (part.isEmpty() || part.equals(".")) {
				continue;
			}
			if (part.equals("..") && !parts.isEmpty() && !parts.peekLast().equals("..")) {
				parts.removeLast();
			} else {
				parts.addLast(part);
			}
		}
		return String.join("/", parts);
	}
}
