package style;

import graphics.Font;
import graphics.Stroke;
import graphics.TextLayout;

/**
 * Extensible and type-safe key that can be used to lookup untyped style values.
 *
 * @param <V> Type of the resolved value for this key.
 */
public abstract class StyleKey<V> {

	/** Determines whether the value identified by this key can be shared by descendants of the current element. */
	public final boolean inheritable;

	/** Constructor for extensibility. */
	protected StyleKey(boolean inheritable) {
		this.inheritable = inheritable;
	}

	/** Value for {@link #buildTextStyle}; black when enabled, gray when disabled. */
	public final static StyleKey<Integer> shadowColor = new StyleKey<>(true) {
		@Override
		public Integer resolve(StyleContext<?> context) {
			// Resolved per context, so the color follows the element's enabled flag instead of
			// being fixed.
			return context.isEnabled() ? 0xFF000000 : 0xFF666666;
		}
	};

	/** Value for {@link OutlineType#PIXEL_OUTLINE} and {@link OutlineType#VECTOR_OUTLINE} */
	public final static StyleKey<Integer> outlineColor = new StyleKey<>(true) {
		@Override
		public Integer resolve(StyleContext<?> context) {
			return context.isEnabled() ? 0xAAFFFFFF : 0xAACCCCCC;
		}
	};

	/** Value for {@link OutlineType#SHADOW} */
	public final static StyleKey<Integer> glowColor = createKey(true, 0x55000000);

	/** Value for {@link OutlineType#SHADOW} */
	public final static StyleKey<Float> shadowDx = createKey(true, 2f);

	/** Value for {@link OutlineType#SHADOW} */
	public final static StyleKey<Float> shadowDy = createKey(true, 2f);

	/** Value for {@link OutlineType#GRADIENT} */
	public final static StyleKey<Integer> gradientColor = createKey(true, 0xFFC70000);

	/** Value for {@link OutlineType#GRADIENT} */
	public final static VerticalAlignKey gradientDirection = new VerticalAlignKey();

	/** Value for {@link OutlineType#VECTOR_OUTLINE} */
	public final static StyleKey<Float> outlineWidth = createKey(true, 1f);

	/** Value for {@link OutlineType#VECTOR_OUTLINE} */
	public final static StyleKey<Stroke.Cap> outlineCap = createKey(true, Stroke.Cap.ROUND);

	/** Value for {@link OutlineType#VECTOR_OUTLINE} */
	public final static StyleKey<Stroke.Join> outlineJoin = createKey(true, Stroke.Join.ROUND);

	/** Horizontal alignment of text block or image */
	public final static HorizontalAlignKey horizontalAlign = new HorizontalAlignKey();

	/** Vertical alignment of text block or image */
	public final static VerticalPosKey verticalAlign = new VerticalPosKey();

	/** Value for {@link #buildTextStyle} */
	public static final StyleKey<Font> font = createKey(true, new Font("Helvetica", 16f));

	/** The text colour: the colour that {@link #buildTextStyle} gives the text. */
	public static final StyleKey<Integer> textColor = shadowColor;

	/** Whether a decoration's corners are rounded. */
	public static final BooleanKey rounded = createBooleanKey(false, false);

	/** Indicates visibility of element in some rendering context. */
	public static final BooleanKey visible = createBooleanKey(false, false);

	/** Outline type used by {@link #buildTextStyle} */
	public static final OutlineKey outline = new OutlineKey();

	/** Determines whether text is rendered anti-aliased. */
	public static final BooleanKey antialias = createBooleanKey(true, false);

	/** Letter spacing */
	public static final StyleKey<Float> letterSpacing = createKey(false, 0f);

	/** Indicates that the glyphs of a font should be rendered with bold style */
	public static final BooleanKey bold = createBooleanKey(false, false);

	/** Padding / indentation text block */
	public static final StyleKey<Float> padding = createKey(false, 6f);

	/** Indicates that the glyphs of a font should be rendered with italic style */
	public static final BooleanKey italic = createBooleanKey(false, false);

	/** Margin around text block */
	public static final StyleKey<Spacing> margin = createKey(false, Spacing.none());

	/** Side of an element, defaults to {@link Side#LEFT}. */
	public static final SideKey side = new SideKey();

	/** Line width. */
	public static final StyleKey<Integer> lineWidth = createKey(false, 2);

	/** Flag for underline of text blocks. */
	public static final BooleanKey underline = createBooleanKey(false, false);

	/** Text-Box justification */
	public static final StyleKey<Alignment> textAlign = createKey(false, Alignment.DEFAULT);

	/** Background to be rendered for the element; none by default. */
	public static final StyleKey<Spacing> background = createKey(false, null);

	public static class BooleanKey extends StyleKey<Boolean> {
		/**
		 * Prebuilt pairs for StyleSet.apply. As instance field initializers they are bound to this
		 * particular key object, not shared across BooleanKeys.
		 */
		public final KeyValue<Boolean> falseValue = withValue(Boolean.FALSE);
		public final KeyValue<Boolean> trueValue = withValue(Boolean.TRUE);

		protected final Boolean value;

		private BooleanKey(boolean inheritable, boolean value) {
			super(inheritable);
			this.value = value;
		}

		@Override
		public Boolean resolve(StyleContext<?> context) {
			return value;
		}
	}

	public static BooleanKey createBooleanKey(boolean inheritable, boolean value) {
		return new BooleanKey(inheritable, value);
	}

	public static <V> StyleKey<V> createKey(boolean inheritable, V value) {
		// The value is captured once and returned for every context. A default object such as the
		// Font below is therefore one instance handed to every element.
		return new StyleKey<V>(inheritable) {
			@Override
			public V resolve(StyleContext<?> context) {
				return value;
			}
		};
	}

	/**
	 * This key resolves a gradient Direction for GRADIENT outlines, not a VerticalPos. It is
	 * inheritable and defaults to BOTTOM.
	 */
	public static class VerticalAlignKey extends StyleKey<TextEffect.Gradient.Direction> {
		public final KeyValue<TextEffect.Gradient.Direction> bottomValue = withValue(TextEffect.Gradient.Direction.BOTTOM);
		public final KeyValue<TextEffect.Gradient.Direction> topValue = withValue(TextEffect.Gradient.Direction.TOP);
		public final KeyValue<TextEffect.Gradient.Direction> centerValue = withValue(TextEffect.Gradient.Direction.CENTER);

		VerticalAlignKey() {
			super(true);
		}

		@Override
		public TextEffect.Gradient.Direction resolve(StyleContext<?> context) {
			return TextEffect.Gradient.Direction.BOTTOM;
		}
	}

	/**
	 * Vertical position of an element within the available height.
	 */
	public enum VerticalPos {
		/**
		 * Offsets for size 10 in lineHeight 30: TOP 0, BOTTOM 20, CENTER 10. When size exceeds
		 * lineHeight, BOTTOM and CENTER turn negative and the element overhangs the top.
		 */
		TOP {
			@Override
			public float align(float size, float lineHeight) {
				return 0;
			}
		},
		BOTTOM {
			@Override
			public float align(float size, float lineHeight) {
				return lineHeight - size;
			}
		},
		CENTER {
			@Override
			public float align(float size, float lineHeight) {
				return (lineHeight - size) / 2;
			}
		};

		/**
		 * @param size A text height or image height.
		 * @param lineHeight Total height of a row, column or text block.
		 * @return A y-offset of the corresponding element within the row or column
		 */
		public abstract float align(float size, float lineHeight);
	}

	public static class VerticalPosKey extends StyleKey<VerticalPos>  {
		public final KeyValue<VerticalPos> topValue = withValue(VerticalPos.TOP);
		public final KeyValue<VerticalPos> bottomValue = withValue(VerticalPos.BOTTOM);
		public final KeyValue<VerticalPos> centerValue = withValue(VerticalPos.CENTER);

		VerticalPosKey() {
			super(false);
		}

		@Override
		public VerticalPos resolve(StyleContext<?> context) {
			return VerticalPos.CENTER;
		}
	}

	/**
	 * Horizontal alignment of text lines or images relative to surrounding text block or widget box.
	 */
	public enum HorizontalAlign {
		/**
		 * Offsets for size 40 in width 100: LEFT 0, RIGHT 60, CENTER 30. They turn negative when
		 * size exceeds width.
		 */
		LEFT {
			@Override
			public float align(float size, float width) {
				return 0;
			}
		},
		RIGHT {
			@Override
			public float align(float size, float width) {
				return width - size;
			}
		},
		CENTER {
			@Override
			public float align(float size, float width) {
				return (width - size) / 2;
			}
		};

		/**
		 * @param size A text width or image width.
		 * @param width Total width of a row or column.
		 * @return A x-offset of the corresponding element within the row or column
		 */
		public abstract float align(float size, float width);
	}

	public static class HorizontalAlignKey extends StyleKey<HorizontalAlign> {
		public final KeyValue<HorizontalAlign> leftValue = withValue(HorizontalAlign.LEFT);
		public final KeyValue<HorizontalAlign> rightValue = withValue(HorizontalAlign.RIGHT);
		public final KeyValue<HorizontalAlign> centerValue = withValue(HorizontalAlign.CENTER);

		HorizontalAlignKey() {
			super(false);
		}

		@Override
		public HorizontalAlign resolve(StyleContext<?> context) {
			return HorizontalAlign.CENTER;
		}
	}

	public static class SideKey extends StyleKey<Side> {
		public final KeyValue<Side> leftValue = withValue(Side.LEFT);
		public final KeyValue<Side> aboveValue = withValue(Side.ABOVE);
		public final KeyValue<Side> rightValue = withValue(Side.RIGHT);
		public final KeyValue<Side> belowValue = withValue(Side.BELOW);

		SideKey() {
			super(false);
		}

		@Override
		public Side resolve(StyleContext<?> context) {
			return Side.LEFT;
		}
	}

	public enum Side {
		LEFT, ABOVE, RIGHT, BELOW;

		public boolean isHorizontal() {
			return this == LEFT || this == RIGHT;
		}
	}

	protected static TextLayout.Align toAlignment(HorizontalAlign alignment) {
		// LEFT is handled by the default branch. A null alignment makes the switch throw
		// NullPointerException.
		switch(alignment) {
		case RIGHT:
			return TextLayout.Align.RIGHT;
		case CENTER:
			return TextLayout.Align.CENTER;
		default:
			return TextLayout.Align.LEFT;
		}
	}

	/**
	 * A style key/value pair.
	 *
	 * @param <V> Type of the value.
	 */
	public static class KeyValue<V> {
		/**
		 * The value may be null. StyleSet treats a null slot as unset, so such a pair cannot
		 * override an inherited or default value.
		 */
		public final StyleKey<V> key;
		public final V value;

		public KeyValue(StyleKey<V> key, V value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * A new pair is created on every call; the pair is what StyleSet.apply consumes.
	 */
	public KeyValue<V> withValue(V value) {
		return new KeyValue<>(this, value);
	}

	/**
	 * Can be used by a class that defines styling properties to provide
	 * defaults that depend on context rather than static values.
	 *
	 * @param context The current style context used for lookup operation.
	 * @return The default value of this key for the context.
	 */
	public abstract V resolve(StyleContext<?> context);

	public interface OutlineFactory {
		TextEffect createEffect(StyleContext<?> context);
	}

	/**
	 * The offered values are the OutlineType constants, which also act as the factories. The
	 * default NONE yields TextEffect.NONE.
	 */
	public static class OutlineKey extends StyleKey<OutlineFactory> {
		public final KeyValue<OutlineFactory> pixelOutlineValue = withValue(OutlineType.PIXEL_OUTLINE);
		public final KeyValue<OutlineFactory> vectorOutlineValue = withValue(OutlineType.VECTOR_OUTLINE);
		public final KeyValue<OutlineFactory> shadowValue = withValue(OutlineType.SHADOW);
		public final KeyValue<OutlineFactory> gradientValue = withValue(OutlineType.GRADIENT);
		public final KeyValue<OutlineFactory> noneValue = withValue(OutlineType.NONE);

		OutlineKey() {
			super(true);
		}

		@Override
		public OutlineFactory resolve(StyleContext<?> context) {
			return OutlineType.NONE;
		}
	}

	/**
	 * Each effect resolves its parameters through StyleSet.resolve when it is created. Local
	 * styles and ancestors can therefore override colors, widths and offsets per state.
	 */
	public static enum OutlineType implements OutlineFactory {
		PIXEL_OUTLINE {
			@Override
			public TextEffect createEffect(StyleContext<?> context) {
				return new TextEffect.PixelOutline(StyleSet.resolve(context, outlineColor));
			}
		},
		VECTOR_OUTLINE {
			@Override
			public TextEffect createEffect(StyleContext<?> context) {
				return new TextEffect.VectorOutline(StyleSet.resolve(context, outlineColor), StyleSet.resolve(context, outlineWidth), StyleSet.resolve(context, outlineCap), StyleSet.resolve(context, outlineJoin));
			}
		},
		SHADOW {
			@Override
			public TextEffect createEffect(StyleContext<?> context) {
				return new TextEffect.Shadow(StyleSet.resolve(context, glowColor), StyleSet.resolve(context, shadowDx), StyleSet.resolve(context, shadowDy));
			}
		},
		GRADIENT {
			@Override
			public TextEffect createEffect(StyleContext<?> context) {
				return new TextEffect.Gradient(StyleSet.resolve(context, gradientColor), StyleSet.resolve(context, gradientDirection));
			}
		},
		NONE {
			@Override
			public TextEffect createEffect(StyleContext<?> context) {
				return TextEffect.NONE;
			}
		}
	}

	/** Creates a text drawing style from a set of fundamental parameters. */
	public static TextStyle buildTextStyle(StyleContext<?> context) {
		// Two arguments come from the outline key. The flag is true for every outline except
		// PIXEL_OUTLINE, compared by identity, so any other OutlineFactory also gives true. The
		// effect is built with this same context, so its colors and sizes follow the element's
		// state and ancestors.
		return new TextStyle(StyleSet.resolve(context, font), StyleSet.resolve(context, outline) != OutlineType.PIXEL_OUTLINE,
				StyleSet.resolve(context, shadowColor).intValue(),
				StyleSet.resolve(context, outline).createEffect(context),
				StyleSet.resolve(context, antialias).booleanValue());
	}

	/**
	 * Combination of the enabled and selected flags that a style value applies to.
	 */
	public enum StyleState {
		/**
		 * Each state picks one of the four value slots of a StyleSet entry.
		 */
		DEFAULT(true, false),
		DISABLED(false, false),
		SELECTED(true, true),
		DISABLED_SELECTED(false, true);

		public final boolean enabled, selected;

		private StyleState(boolean enabled, boolean selected) {
			this.enabled = enabled;
			this.selected = selected;
		}
	}
}
