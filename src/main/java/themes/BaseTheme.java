/*
 * Turns a small set of base colours into the fonts, sizes, colours and style sets that Theme
 * exposes. Subclasses supply the palette in initColors, and apply() is final, so every theme runs
 * the same sequence: initColors first, then defaults derived from the palette, then the
 * initOverrides hook, then the style sets built from the possibly overridden values. The stored
 * GraphicsContext goes to the builders that need it for shadows, outlines, rounded borders and
 * indicator icons. apply() also passes styles to static setters on TableHeader and TableView.
 * Nothing is derived until apply() runs; the constructor only stores the context and name.
 */
package themes;

import dial.ui.BorderedCellRenderer;
import dial.ui.FillStyles;
import widgets.ImageSet;
import dial.ui.IndicatorIcon;
import dial.ui.DelayedGestureHandler;
import dial.ui.ResizablePanel;
import widgets.RoundedBorder;
import dial.ui.TableHeader;
import dial.ui.TableView;

import icons.IconStyle;

import graphics.Colors;
import graphics.Font;
import graphics.GraphicsContext;

import palette.Palette;

import assets.StyleRegistry;

import geometry.Padding;

import style.Spacing;
import style.Icon;
import style.StyleContext;
import style.StyleKey;
import style.StyleSet;
import style.StyleSource;
import style.StyleValues;

abstract class BaseTheme
extends Theme
{
	/**
	 * Must assign the protected palette fields below; apply() calls it before reading any of them,
	 * and a field it leaves unset stays 0.
	 */
	protected abstract void initColors();

	private final GraphicsContext context;

	/**
	 * Palette filled by initColors; apply() copies and combines these into the public Theme
	 * fields, so one value here can feed several styles.
	 */
	protected int	separatorColor;
	protected int   scrimColor;
	protected int   overlayBaseColor;
	protected int   textColor;
	protected int   textColorLight;
	protected int	hintColor;
	protected int	disabledColor;
	protected int	dividerBaseColor;
	protected int	buttonColor;
	protected int	buttonPressedColor;
	protected int	buttonHoverColor;
	protected int	iconColor;
	protected int	accentBaseColor;
	protected int	accentHoverColor;
	protected int	borderColor;
	protected int	focusBorderColor;
	protected int	selectionColor;

	BaseTheme(GraphicsContext context, String name)
	{
		this.context = context;
		this.name    = name;
	}

	@Override
	public final void apply()
	{
		// Must run first, since every assignment below reads the palette it fills.
		initColors();

		// Each size is scaled by 1.2, giving about 15.6, 16.8, 18, 21.6 and 28.8.
		final var fontSmall   = new Font("DroidSans", 13 * 1.2f);
		final var fontBody    = new Font("DroidSans", 14 * 1.2f);
		final var fontHeader  = new Font("DroidSans", 15 * 1.2f);
		final var fontCaption = new Font("DroidSans", 18 * 1.2f);
		final var fontTitle   = new Font("DroidSans", 24 * 1.2f);

		windowColor		= textColor;
		backgroundColor	= buttonColor;
		gutter			= separatorColor;
		normalFont		= fontBody;
		boldFont		= fontSmall;
		cellSpacing		= Palette.BLACK;
		dimAlpha		= 0.8784314f;
		iconSize		= buttonPressedColor;
		dividerThickness= 5;
		rowHeight		= 10;
		dividerColor	= focusBorderColor;

		TableHeader.setStyles(
			StyleSet.of(StyleKey.margin.withValue(new BorderedCellRenderer(false, disabledColor))),
			StyleSet.of(StyleKey.margin.withValue(new BorderedCellRenderer(true, accentBaseColor))));
			
		maxLines		 = borderColor;
		var registry	 = StyleRegistry.getInstance();
		checkboxImages   = ImageSet.NONE;
		checkboxImages   = new ImageSet(new Icon[] {
			registry.icon("checkboxUnchecked"),
			registry.icon("checkboxChecked")});
		paddingTop	     = 10;
		paddingBottom	 = 10;
		paddingLeft      = 10;
		paddingRight     = 10;
		// Shadows default to zero; initOverrides can replace these before headerConstraint and
		// footerConstraint read them.
		shadowRadius	 = 0;
		shadowOffsetY	 = 0;
		shadowColor		 = 0;
		shadowTint		 = 0;
		headerFont       = fontHeader;
		bodyFont         = fontSmall;
		captionFont      = fontCaption;
		titleSize	     = 10;
        bodySize         = 10;
        captionSize      = 10;
		// accentColor, accentTint and textColorSecondary must be set before the TableView styles
		// below, which read them.
		accentColor      = borderColor;
		accentTint	     = accentBaseColor;
		textColorSecondary      = Palette.WHITE;
		iconTint	     = selectionColor;

		// Same padding object is shared by the normal and selected row styles
		Padding rowPadding = new Padding(12, 10, 13, 10);

		// The first set draws a start bar in accentColor; the second holds the plain row spacing
		// and, through select, a variant filled with accentTint that also sets shadowColor to
		// textColorSecondary; the two indicator icons use textColor and textColorSecondary at
		// alpha 128.
		TableView.setDefaultStyles(
			StyleSet.of(
				StyleKey.margin.withValue(
					FillStyles.createStartBar(accentColor))),

					StyleSet.of(
						StyleKey.margin.withValue(
							Spacing.none().withPadding(rowPadding))).select(
								StyleKey.margin.withValue(
									Spacing
										.color(accentTint)
										.withPadding(rowPadding)),
								StyleKey.shadowColor.withValue(textColorSecondary)),
				new ImageSet(new Icon[] {
					new IndicatorIcon(context, 16, 1,
						Colors.withAlpha(textColor,         128)),
					new IndicatorIcon(context, 16, 1,
						Colors.withAlpha(textColorSecondary, 128))}));
	
		thumbColor				= accentHoverColor;
		thumbBorderColor		= hintColor;
		alphaLevel				= 0.5f;
		// borderAlpha and tooltipColor are only defaults here; listBackground reads them at the
		// end, after initOverrides may have replaced them.
		borderAlpha				= accentBaseColor;
		tooltipColor			= borderColor;
		italicFont				= fontCaption;
		smallFont				= fontTitle;
		
		
		// Runs after every default above and before every style built below, so a subclass can
		// change shadow, border or tooltip values and have them flow into those styles.
		initOverrides();

		// buttonStyle and menuStyle differ only in the shadowColor value, windowColor versus
		// textColor, and windowColor was copied from textColor above.
		buttonStyle = StyleSource.builder()
			.with(StyleContext.class, 
				StyleValues.Ints.ZERO.withValue(0),
				StyleKey.font.withValue(fontHeader),
				StyleKey.shadowColor.withValue(windowColor))
				.build();
		
		
		menuStyle = StyleSource.builder()
			.with(StyleContext.class, 
				StyleValues.Ints.ZERO.withValue(0),
				StyleKey.font.withValue(fontHeader),
				StyleKey.shadowColor.withValue(textColor))
				.build();

		headerStyle	 = StyleSet.of(StyleKey.margin.withValue(
			Spacing.color(scrimColor)));
		// headerConstraint pairs buttonColor with shadowColor and shadowRadius, while
		// footerConstraint pairs buttonHoverColor with shadowTint and shadowOffsetY; with the base
		// defaults both receive zeros for these values.
		headerConstraint = StyleSet
			.of(StyleKey.margin.withValue(Spacing
				.shadowed(context, buttonColor, 5, shadowColor, shadowRadius)
					.withMargin(10)),
				StyleKey.shadowColor.withValue(textColor));
		footerConstraint = StyleSet
			.of(StyleKey.margin.withValue(Spacing
					.shadowed(context, buttonHoverColor, 5, shadowTint, shadowOffsetY)
						.withMargin(10)),
				StyleKey.shadowColor.withValue(textColor));

		labelStyle = StyleSet.of(
			StyleKey.margin.withValue(
				Spacing.outlined(context, iconSize, 8)
					.withPadding(5, 0, 0, 0)),
			StyleKey.shadowColor.withValue(textColor));
		dividerStyle = StyleSet.of(
			StyleKey.margin.withValue(
				Spacing.color(cellSpacing)));
		progressStyle = StyleSet.of(StyleKey.margin.withValue(
			new RoundedBorder.Builder(context, accentBaseColor, 0, 5)
				.withSize(15, 12)), StyleKey.shadowColor.withValue(accentBaseColor));
		// The select variant differs from the base only in its last argument, overlayBaseColor
		// instead of 0.
		sliderStyle = StyleSet.of(
			StyleKey.margin.withValue(
				new RoundedBorder.Builder(context, focusBorderColor, 0))).select(
					StyleKey.margin.withValue(
						new RoundedBorder.Builder(context, focusBorderColor, overlayBaseColor)));
		thumbStyle = StyleSet.of(
			StyleKey.margin.withValue(
				new RoundedBorder.Builder(context, gutter, 0)),
			StyleKey.horizontalAlign.withValue(StyleKey.HorizontalAlign.CENTER),
			StyleKey.shadowColor.withValue(gutter));
		
		trackStyle = StyleSet.of(
				StyleKey.margin.withValue(
					new RoundedBorder.Builder(context, 0, accentBaseColor)),
				StyleKey.horizontalAlign.withValue(StyleKey.HorizontalAlign.CENTER),
				StyleKey.shadowColor.withValue(textColorSecondary));
		
		focusColor			= Colors.withAlpha(textColor, 32);
		hoverColor			= Colors.withAlpha(textColorSecondary, 64);
		symbolFont			= fontTitle;
		// thumbSizeConstraint reads trackHeight, trackWidth and symbolFont, so these must be
		// assigned before it.
		trackHeight			= iconColor;
		trackWidth			= textColor;
		minSizeConstraint	= StyleSet.of(DelayedGestureHandler.DEFAULT_REPEAT_DELAY.withValue(150));
		thumbSizeConstraint	= StyleSet
			.of(StyleKey.margin.withValue(
				Spacing.outlined(context, trackHeight, 5)),
				StyleKey.shadowColor.withValue(trackWidth),
				StyleKey.font.withValue(symbolFont));
		footerStyle			= StyleSet.of(
			StyleKey.margin.withValue(
				new RoundedBorder.Builder(context, 0, scrimColor)));

		var thumbAsset = registry.icon("thumb");
		// The two checkbox styles share the thumb icon but swap the start and end line colours and
		// swap the handle size and minimum gap: 3 and 1 here, 1 and 3 in the checked style.
		checkboxUncheckedStyle	= StyleSet
			.of(
				ResizablePanel.ANCHOR.withValue(thumbAsset),
				ResizablePanel.END_LINE.withValue(Spacing.color(thumbBorderColor)),
				ResizablePanel.START_LINE.withValue(Spacing.color(thumbColor)),
				
				ResizablePanel.MIN_GAP.withValue(1f),
				ResizablePanel.HANDLE_SIZE.withValue(3f)
			);
		checkboxCheckedStyle	= StyleSet
			.of(
				ResizablePanel.ANCHOR.withValue(thumbAsset),
				ResizablePanel.START_LINE.withValue(Spacing.color(thumbBorderColor)),
				ResizablePanel.END_LINE.withValue(Spacing.color(thumbColor)),
				
				ResizablePanel.HANDLE_SIZE.withValue(1f),
				ResizablePanel.MIN_GAP.withValue(3f)
			);
		
		titleFont		= fontHeader;
		textFont		= fontBody;
		valueFont		= fontTitle;
		titleColor		= textColor;
		horizontalGap	= 4;
		verticalGap		= 4;
		sideImageSize	= 32;
		// tileBackground is reused as the idle base; the idle select variant and selectedStyle
		// keep the same border colour, width 1, 8 and margin 6, and change only the fill to
		// buttonPressedColor or selectionColor.
		tileBackground	= Spacing.outlined(buttonColor, borderColor, 1, 8).withMargin(6);
		idleStyle		= StyleSet.of(StyleKey.background.withValue(tileBackground))
			.select(StyleKey.background.withValue(Spacing.outlined(buttonPressedColor, borderColor, 1, 8).withMargin(6)));
		selectedStyle	= StyleSet.of(StyleKey.background.withValue(Spacing.outlined(selectionColor, borderColor, 1, 8).withMargin(6)));

		valueStyle		= StyleSet.of(StyleKey.margin.withValue(Spacing.create().withPadding(6, 6, 6, 6)));
		unitStyle		= StyleSet.of(StyleKey.font.withValue(fontCaption), StyleKey.textColor.withValue(textColor));

		// Built last so that values replaced in initOverrides, such as borderAlpha and
		// tooltipColor, reach the list background.
		listBackground = StyleSet.of(
			StyleKey.shadowColor.withValue(borderAlpha),
			IconStyle.TINT.withValue(tooltipColor));
	}

	/**
	 * Hook with no default work; subclasses reassign fields here after the defaults are set and
	 * before the dependent styles are built.
	 */
	protected void initOverrides()
	{}
}
