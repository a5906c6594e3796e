package style;

import app.layout.ScaleFlowLayout;
import dial.ui.Direction;
import geom.Size;

/**
 * Children in a line, in a size that is either the one set in {@link #sizing} or the content's,
 * capped at the set one, by the mode of each side.
 */
public class Column extends Container<Column> {
	/** The set size; 0 leaves a side to the content. */
	public final Size sizing = new Size();
	private SizeMode widthMode = SizeMode.PREFERRED_IF_SET, heightMode = SizeMode.PREFERRED_IF_SET;

	public Column(Direction direction) {
		super(direction == Direction.HORIZONTAL ? ScaleFlowLayout.startAligned() : ScaleFlowLayout.topAligned());
	}

	public Column setWidthMode(SizeMode mode) {
		widthMode = mode;
		invalidate();
		return this;
	}

	public Column setHeightMode(SizeMode mode) {
		heightMode = mode;
		invalidate();
		return this;
	}

	private static float sized(float set, SizeMode mode, float content) {
		return set <= 0 ? content : mode == SizeMode.MAX ? Math.min(set, content) : set;
	}

	/** The smaller of two limits, where 0 means none. */
	private static float bound(float set, float max) {
		return set <= 0 ? max : max <= 0 ? set : Math.min(set, max);
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		Frame content = super.createLayout(hintWidth, hintHeight);
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				Size size = content.measure(bound(sizing.width, maxWidth), bound(sizing.height, maxHeight));
				return size.set(sized(sizing.width, widthMode, size.width), sized(sizing.height, heightMode, size.height));
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				content.layoutChildren(x, y, width, height);
			}
		};
	}
}
