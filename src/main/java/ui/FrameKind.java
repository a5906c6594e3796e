package ui;

/**
 * Kinds of touch frames.
 */
public enum FrameKind {
	DEFAULT
}
