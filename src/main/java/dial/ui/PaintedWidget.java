package dial.ui;

import geom.Size;
import graphics.Font;
import graphics.Renderer;
import scene.Node;
import style.StyleContext;
import style.StyleKey;
import style.TextBlock;
import style.TextStyle;

/**
 * A leaf element drawn by an {@link ItemPainter} over its content area. The painter runs on every
 * frame that redraws the scene; {@link #repaint()} asks for one.
 */
public abstract class PaintedWidget<T extends PaintedWidget<T>> extends StyleContext<T> {
	protected final ItemPainter<T> painter;
	private float thumbWidth, thumbHeight;
	private final Node canvas = new Node() {
		@Override
		protected void paint(Renderer renderer) {
			painter.paint(renderer, getWidth(), getHeight(), self());
		}
	};

	protected PaintedWidget(ItemPainter<T> painter) {
		this.painter = painter;
		host.add(canvas);
	}

	/** The content size within the given maximum; the thumb's size by default (none unless set). */
	protected Size computePreferredSize(Frame frame, float maxWidth, float maxHeight) {
		return new Size(thumbWidth, thumbHeight);
	}

	public T setThumbWidth(float thumbWidth) {
		this.thumbWidth = thumbWidth;
		invalidate();
		return self();
	}

	public T setThumbHeight(float thumbHeight) {
		this.thumbHeight = thumbHeight;
		invalidate();
		return self();
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return computePreferredSize(this, maxWidth, maxHeight);
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				canvas.setTranslation(x, y);
				canvas.setSize(width, height);
			}
		};
	}

	/** The font of the element's style. */
	public Font getFont() {
		return resolveStyle(StyleKey.font);
	}

	/** The text laid out in the style, for painters; the element must be attached. */
	public TextBlock layoutText(String text, TextStyle style) {
		return new TextBlock(getContext().platform.getGraphics(), text, style);
	}
}
