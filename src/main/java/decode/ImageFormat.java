package decode;

import java.util.Collections;
import java.util.List;

/**
 * How an image name maps to the files tried when it is decoded.
 */
public enum ImageFormat {
	/** The name is the file path, decoded by the platform's bitmap decoder. */
	BITMAP;

	public static final class Candidate {
		public final String path;
		public final ImageFormat format;

		public Candidate(String path, ImageFormat format) {
			this.path = path;
			this.format = format;
		}
	}

	public List<Candidate> candidates(String name) {
		return Collections.singletonList(new Candidate(name, this));
	}
}
