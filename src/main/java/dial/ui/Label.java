package dial.ui;

import functional.Consumer;
import geom.Size;
import graphics.Font;
import graphics.Renderer;
import icons.IconStyle;
import graphics.TextLayout;
import reactive.Observables;
import scene.ImageNode;
import scene.Node;
import scene.PointerEvent;
import style.Behavior;
import style.Element;
import style.Icon;
import style.StyleKey;
import style.StyleSet;
import style.TextStyle;

/**
 * An icon and/or a line of text in the style's font and colour (the icon left of the text, 4
 * units apart), aligned by {@link StyleKey#horizontalAlign} and {@link StyleKey#verticalAlign}. A
 * click handler makes it react to taps.
 */
public class Label extends Element {
	private static final float ICON_GAP = 4;

	private String text, template;
	private Icon icon;
	private Consumer<? super Label> onClick;
	private Runnable onTextChanged;
	private Node textNode, iconNode;
	private boolean autoSize = true;
	private float fontScale = 1;

	public Label(String text) {
		this.text = text == null ? "" : text;
	}

	public Label(Icon icon) {
		this("");
		this.icon = icon;
	}

	/** Text aligned within the label's width. */
	public Label(String text, StyleKey.HorizontalAlign align) {
		this(null, text, align);
	}

	/** An icon (or none) and text, aligned within the label's width. */
	public Label(Icon icon, String text, StyleKey.HorizontalAlign align) {
		this(text);
		this.icon = icon;
		applyStyle(StyleKey.horizontalAlign.withValue(align));
	}

	public Label setFont(graphics.Font font) {
		applyStyle(StyleKey.font.withValue(font));
		return this;
	}

	public Label setFontSize(float size) {
		return setFont(StyleSet.resolve(this, StyleKey.font).derive(size));
	}

	/** Makes the label at least as wide as the template text would be. */
	public Label setTemplateText(String template) {
		this.template = template;
		invalidate();
		return this;
	}

	public Label setIcon(Icon icon) {
		this.icon = icon;
		invalidate();
		return this;
	}

	public Icon getIcon() {
		return icon;
	}

	/** Lays a colour over the icon (see {@link IconStyle#TINT}). */
	public Label setIconTint(int tint) {
		applyStyle(IconStyle.TINT.withValue(tint));
		return this;
	}

	public Label clearIconTint() {
		return setIconTint(0);
	}

	/** Whether the label's preferred size fits its content (the default); if not, its size comes from setSize or the parent's layout. */
	public Label setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
		invalidate();
		return this;
	}

	/** Scales the font of the style for this label's text. */
	public Label setFontScale(float fontScale) {
		this.fontScale = fontScale;
		invalidate();
		return this;
	}

	/** Runs the hook after each change of the text. */
	public Label setOnTextChanged(Runnable onTextChanged) {
		this.onTextChanged = onTextChanged;
		return this;
	}

	public String getText() {
		return text;
	}

	public Label setText(String text) {
		String value = text == null ? "" : text;
		if (!value.equals(this.text)) {
			this.text = value;
			invalidate();
			if (onTextChanged != null) {
				onTextChanged.run();
			}
		}
		return this;
	}

	/** Runs the handler when a press is released on the label. */
	public Label setOnClick(Consumer<? super Label> onClick) {
		this.onClick = onClick;
		return this;
	}

	/** Runs the action when a press is released on the label (as its click handler). */
	public Label setAction(Runnable action) {
		return setOnClick(l -> action.run());
	}

	/** Runs the listener when a press is released on the label (as its click handler). */
	public Label addClickListener(Observables.Observer<? super Element> listener) {
		return setOnClick(listener::onChanged);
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
		return layoutText(text);
	}

	private TextLayout layoutText(String text) {
		if (text == null || text.isEmpty() || getContext() == null) {
			return null;
		}
		Font font = StyleSet.resolve(this, StyleKey.font);
		return getContext().platform.getGraphics().layoutText(text, fontScale == 1 ? font : font.derive(font.size * fontScale));
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			final TextLayout laidOut = layoutText();
			final TextLayout laidTemplate = layoutText(template);
			final float iconWidth = icon == null ? 0 : icon.getWidth() + (laidOut == null ? 0 : ICON_GAP);

			@Override
			public Size measure(float maxWidth, float maxHeight) {
				if (!autoSize) {
					return new Size();
				}
				Size size = laidOut == null ? new Size() : new Size(laidOut.getWidth(), laidOut.getHeight());
				if (laidTemplate != null) {
					size.set(Math.max(size.width, laidTemplate.getWidth()), Math.max(size.height, laidTemplate.getHeight()));
				}
				return icon == null ? size : size.set(size.width + iconWidth, Math.max(size.height, icon.getHeight()));
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				for (Node old : new Node[] {textNode, iconNode}) {
					if (old != null) {
						old.close();
					}
				}
				textNode = iconNode = null;
				float contentWidth = measure(width, height).width;
				float left = x + styleOf(StyleKey.horizontalAlign).align(contentWidth, width);
				if (icon != null) {
					iconNode = icon.createDrawable();
					if (iconNode instanceof ImageNode) {
						((ImageNode) iconNode).setTint(styleOf(IconStyle.TINT));
					}
					iconNode.setTranslation(left, y + styleOf(StyleKey.verticalAlign).align(icon.getHeight(), height));
					host.add(iconNode);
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
				textNode.setTranslation(left + iconWidth, y + styleOf(StyleKey.verticalAlign).align(laidOut.getHeight(), height));
				host.add(textNode);
			}
		};
	}
}
