package decode;

/**
 * A platform that can turn bytes into images.
 */
public interface DecodeSource {
}
