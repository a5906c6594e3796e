package dial.ui;

import functional.Consumer;
import geom.Size;
import graphics.Renderer;
import graphics.TextLayout;
import scene.Node;
import scene.PointerEvent;
import style.Behavior;
import style.Element;
import style.StyleKey;
import style.StyleSet;
import style.TextStyle;

/**
 * A line of text in the style's font and colour, aligned by {@link StyleKey#horizontalAlign} and
 * {@link StyleKey#verticalAlign}. A click handler makes it react to taps.
 */
public class Label extends Element {
	private String text;
	private Consumer<? super Label> onClick;
	private Node textNode;

	public Label(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public Label setText(String text) {
		String value = text == null ? "" : text;
		if (!value.equals(this.text)) {
			this.text = value;
			invalidate();
		}
		return this;
	}

	/** Runs the handler when a press is released on the label. */
	public Label setOnClick(Consumer<? super Label> onClick) {
		this.onClick = onClick;
		return this;
	}

	@Override
	protected Behavior<Element> createBehavior() {
		return new Behavior<Element>(this) {
			@Override
			public void onClick(PointerEvent event) {
				if (onClick != null) {
					onClick.accept(Label.this);
				}
			}
		};
	}

	private TextLayout layoutText() {
		if (text.isEmpty() || getContext() == null) {
			return null;
		}
		return getContext().platform.getGraphics().layoutText(text, StyleSet.resolve(this, StyleKey.font));
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			final TextLayout laidOut = layoutText();

			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return laidOut == null ? new Size() : new Size(laidOut.getWidth(), laidOut.getHeight());
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				if (textNode != null) {
					textNode.close();
					textNode = null;
				}
				if (laidOut == null) {
					return;
				}
				TextStyle style = StyleKey.buildTextStyle(Label.this);
				textNode = new Node() {
					@Override
					protected void paint(Renderer r) {
						r.setColor(applyAlpha(style.color)).fillText(laidOut, 0, 0);
					}
				};
				textNode.setSize(laidOut.getWidth(), laidOut.getHeight());
				textNode.setTranslation(x + styleOf(StyleKey.horizontalAlign).align(laidOut.getWidth(), width),
						y + styleOf(StyleKey.verticalAlign).align(laidOut.getHeight(), height));
				host.add(textNode);
			}
		};
	}
}
