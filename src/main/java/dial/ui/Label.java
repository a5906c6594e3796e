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
	private float fontScale;
	private final java.util.List<Observables.Observer<? super Element>> pressListeners = new java.util.ArrayList<>(),
			releaseListeners = new java.util.ArrayList<>();
	private boolean wrap, touchable = true;
	private float padLeft, padTop, imageSize;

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

	/** Draws the icon in the colour (keeping its shape). */
	public Label setTint(int color) {
		return setIconTint(color);
	}

	public Label clearTint() {
		return clearIconTint();
	}

	/** Scales the font of the style down so the text fits this width (0: the style's font as it is). */
	public Label setFontScale(float fontScale) {
		this.fontScale = fontScale;
		invalidate();
		return this;
	}

	/** Shows the icon at this size (its width and height); 0 keeps the icon's own size. */
	public Label setImageSize(float size) {
		imageSize = size;
		invalidate();
		return this;
	}

	private float iconWidth() {
		return imageSize > 0 ? imageSize : icon.getWidth();
	}

	private float iconHeight() {
		return imageSize > 0 ? imageSize : icon.getHeight();
	}

	/** Breaks the text into lines at spaces to fit the width given. */
	public Label enableWrap() {
		wrap = true;
		invalidate();
		return this;
	}

	public Label setFontColor(int color) {
		return (Label) applyStyle(StyleKey.textColor.withValue(color));
	}

	/** Extra space left of and above the content. */
	public Label setPadding(float left, float top) {
		padLeft = left;
		padTop = top;
		invalidate();
		return this;
	}

	@Override
	protected geometry.Padding getPadding() {
		return super.getPadding().add(padLeft, padTop, 0, 0);
	}

	/** With false, touches on the label go to the element under it. */
	public Label setTouchable(boolean touchable) {
		this.touchable = touchable;
		host.setInteractive(touchable && isAttached());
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

	/** Runs the listener when the label is pressed. */
	public Label addPressListener(Observables.Observer<? super Element> listener) {
		pressListeners.add(listener);
		return this;
	}

	/** Runs the listener when a press on the label ends. */
	public Label addReleaseListener(Observables.Observer<? super Element> listener) {
		releaseListeners.add(listener);
		return this;
	}

	/** Runs the listener when a press is released on the label (as its click handler). */
	public Label addChangedListener(Observables.Observer<? super Element> listener) {
		return addClickListener(listener);
	}

	/** Runs the listener when a press is released on the label (as its click handler). */
	public Label addClickListener(Observables.Observer<? super Element> listener) {
		return setOnClick(listener::onChanged);
	}

	@Override
	protected Behavior<Element> createBehavior() {
		if (!touchable) {
			return null;
		}
		return new Behavior<Element>(this) {
			@Override
			public void onPress(PointerEvent event) {
				super.onPress(event);
				pressListeners.forEach(l -> l.onChanged(Label.this));
			}

			@Override
			public boolean onRelease(PointerEvent event) {
				boolean click = super.onRelease(event);
				releaseListeners.forEach(l -> l.onChanged(Label.this));
				return click;
			}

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

	private TextLayout layoutText(String line) {
		if (line == null || line.isEmpty() || getContext() == null) {
			return null;
		}
		Font font = StyleSet.resolve(this, StyleKey.font);
		TextLayout text = getContext().platform.getGraphics().layoutText(line, font);
		return fontScale <= 0 || text.getWidth() <= fontScale ? text
				: getContext().platform.getGraphics().layoutText(line, font.derive(font.size * fontScale / text.getWidth()));
	}

	/** The text's lines within the width (one line unless wrapping is on and the width is set). */
	private java.util.List<TextLayout> layoutLines(float maxWidth) {
		java.util.List<TextLayout> lines = new java.util.ArrayList<>();
		TextLayout whole = layoutText();
		if (whole == null || !wrap || maxWidth <= 0 || whole.getWidth() <= maxWidth) {
			if (whole != null) {
				lines.add(whole);
			}
			return lines;
		}
		String line = "";
		for (String word : text.split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && layoutText(longer).getWidth() > maxWidth) {
				lines.add(layoutText(line));
				line = word;
			} else {
				line = longer;
			}
		}
		if (!line.isEmpty()) {
			lines.add(layoutText(line));
		}
		return lines;
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			java.util.List<TextLayout> lines = layoutLines(hintWidth);
			final float iconWidth = icon == null ? 0 : iconWidth() + (lines.isEmpty() ? 0 : ICON_GAP);

			private Size textSize() {
				Size size = new Size();
				for (TextLayout line : lines) {
					size.set(Math.max(size.width, line.getWidth()), size.height + line.getHeight());
				}
				return size;
			}
			final TextLayout laidTemplate = layoutText(template);

			@Override
			public Size measure(float maxWidth, float maxHeight) {
				if (!autoSize) {
					return new Size();
				}
				if (wrap) {
					lines = layoutLines(maxWidth - iconWidth);
				}
				Size size = textSize();
				if (laidTemplate != null) {
					size.set(Math.max(size.width, laidTemplate.getWidth()), Math.max(size.height, laidTemplate.getHeight()));
				}
				return icon == null ? size : size.set(size.width + iconWidth, Math.max(size.height, iconHeight()));
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				for (Node old : new Node[] {textNode, iconNode}) {
					if (old != null) {
						old.close();
					}
				}
				textNode = iconNode = null;
				float room = width - iconWidth;
				if (!wrap && room > 0 && lines.size() == 1 && lines.get(0).getWidth() > room) {
					// The text is drawn within the width given: its font scaled down to fit.
					Font font = StyleSet.resolve(Label.this, StyleKey.font);
					lines = java.util.Collections.singletonList(getContext().platform.getGraphics().layoutText(text, font.derive(font.size * room / lines.get(0).getWidth())));
				}
				float contentWidth = measure(width, height).width;
				float left = x + styleOf(StyleKey.horizontalAlign).align(contentWidth, width);
				if (icon != null) {
					iconNode = icon.createDrawable();
					if (iconNode instanceof ImageNode) {
						((ImageNode) iconNode).setTint(styleOf(IconStyle.TINT));
					}
					if (imageSize > 0) {
						iconNode.setSize(imageSize, imageSize);
					}
					iconNode.setTranslation(left, y + styleOf(StyleKey.verticalAlign).align(iconHeight(), height));
					host.add(iconNode);
				}
				if (lines.isEmpty()) {
					return;
				}
				TextStyle style = StyleKey.buildTextStyle(Label.this);
				java.util.List<TextLayout> drawn = lines;
				Size size = textSize();
				textNode = new Node() {
					@Override
					protected void paint(Renderer r) {
						float lineY = 0;
						for (TextLayout line : drawn) {
							r.setColor(applyAlpha(style.color)).fillText(line, 0, lineY);
							lineY += line.getHeight();
						}
					}
				};
				textNode.setSize(size.width, size.height);
				textNode.setTranslation(left + iconWidth, y + styleOf(StyleKey.verticalAlign).align(size.height, height));
				host.add(textNode);
			}
		};
	}
}
