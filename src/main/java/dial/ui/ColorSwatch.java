package dial.ui;

import functional.Consumer;
import geom.Size;
import graphics.Renderer;
import scene.Node;
import scene.PointerEvent;
import style.Behavior;
import style.Element;

/**
 * A bar of a colour, filled to a level (a percentage; 100 by default), inside a frame of the outer
 * padding with the inner padding between the frame and the fill. A bar is as wide as high, unless
 * its layout gives it another width. A click or hold handler makes it react to taps.
 */
public class ColorSwatch extends Element {
	private static final int FRAME_COLOR = 0xFF808080;

	private final float barHeight;
	private int borderColor = FRAME_COLOR, accentColor = 0xFF000000;
	private int color = 0xFFFFFFFF, level = 100, outerPadding, innerPadding;
	private Consumer<? super ColorSwatch> onClick;
	private final DelayedGestureHandler<Element> gestures = new DelayedGestureHandler<Element>(this) {
		@Override
		public void onClick(PointerEvent event) {
			if (onClick != null) {
				onClick.accept(ColorSwatch.this);
			}
		}
	};
	private final Node bar = new Node() {
		@Override
		protected void paint(Renderer r) {
			float w = getWidth(), h = getHeight(), o = outerPadding, i = o + innerPadding;
			if (o > 0) {
				r.setColor(applyAlpha(borderColor)).fillRect(0, 0, w, h);
				r.setColor(applyAlpha(accentColor)).fillRect(o, o, w - 2 * o, h - 2 * o);
			}
			r.setColor(applyAlpha(color)).fillRect(i, i, (w - 2 * i) * level / 100f, h - 2 * i);
		}
	};

	public ColorSwatch(float barHeight, boolean compact) {
		this.barHeight = barHeight;
		host.add(bar);
	}

	/** The colour of the frame (drawn with an outer padding). */
	public ColorSwatch setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		bar.invalidate();
		return this;
	}

	/** The colour between the frame and the bar. */
	public ColorSwatch setAccentColor(int accentColor) {
		this.accentColor = accentColor;
		bar.invalidate();
		return this;
	}

	public ColorSwatch setColor(int color) {
		this.color = color;
		bar.invalidate();
		return this;
	}

	public int getColor() {
		return color;
	}

	public int getLevel() {
		return level;
	}

	public ColorSwatch setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		bar.invalidate();
		return this;
	}

	public void setOuterPadding(int outerPadding) {
		this.outerPadding = outerPadding;
		bar.invalidate();
	}

	public void setInnerPadding(int innerPadding) {
		this.innerPadding = innerPadding;
		bar.invalidate();
	}

	/** Runs the handler when a press is released on the bar. */
	public ColorSwatch setOnClick(Consumer<? super ColorSwatch> onClick) {
		this.onClick = onClick;
		return this;
	}

	/** Runs the handler when a press is held past the hold delay (its release is then no click). */
	public ColorSwatch setOnHold(Consumer<? super ColorSwatch> onHold) {
		gestures.armTick().subscribe(s -> onHold.accept(this));
		return this;
	}

	@Override
	protected Behavior<Element> createBehavior() {
		return gestures;
	}

	@Override
	protected Frame createLayout(float hintWidth, float hintHeight) {
		return new Frame() {
			@Override
			public Size measure(float maxWidth, float maxHeight) {
				return new Size(barHeight, barHeight);
			}

			@Override
			public void layoutChildren(float x, float y, float width, float height) {
				bar.setTranslation(x, y);
				bar.setSize(width, height);
			}
		};
	}
}
