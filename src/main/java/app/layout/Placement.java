package app.layout;

import style.Layout;

/**
 * Builds the dialogs' flow layouts: a row from the start ({@link #startAligned}) or a column
 * from the top ({@link #topAligned}), with a gap between the children.
 */
public final class Placement {
	private final boolean column;
	private int gap;

	private Placement(boolean column) {
		this.column = column;
	}

	public static Placement startAligned() {
		return new Placement(false);
	}

	public static Placement topAligned() {
		return new Placement(true);
	}

	public Placement withGap(int gap) {
		this.gap = gap;
		return this;
	}

	public Layout build() {
		// ScaleFlowLayout's maxPerLine is the gap between its children.
		return (column ? ScaleFlowLayout.topAligned() : ScaleFlowLayout.startAligned()).setMaxPerLine(gap);
	}
}
