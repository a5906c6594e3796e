/*
 * Base for tiles whose children are placed by a ConstraintLayout using the theme gaps. Each create
 * method builds a StyledText, styles it, and adds it to this widget through applyAlignmentStyle.
 * That method turns an integer layout code into one of the layout's slot constraints, so the
 * returned widget is already attached.
 */
package app.ui.widget;

import style.ActionStyle;

import app.model.Descriptor;

import assets.StyleRegistry;

import style.Layout;
import style.StyleContext;
import style.StyleSource;
import style.StyleKey;

import themes.Theme;

import ui.BaseWidget;
import ui.StyledText;

public class BaseWidgetFactory extends BaseWidget {
	protected static final StyleRegistry resources = StyleRegistry.getInstance();

	protected BaseWidgetFactory() {
		super(new ConstraintLayout(Theme.current.horizontalGap, Theme.current.verticalGap));
	}

	private void applyTextStyle(StyleContext<?> textWidget, Layout.Data constraint) {
		addChild(textWidget.withLayout(constraint));
	}

	/**
	 * The descriptor's caption is used as an icon key, and its style, when present, tints the
	 * icon.
	 */
	protected StyledText createItemLabel(Descriptor descriptor, int layout, StyleKey.HorizontalAlign textAlign) {
		StyledText label = new StyledText(resources.icon(descriptor.caption), null, textAlign);
		ActionStyle style = descriptor.detail;

		if (style != null) {
			label.setTint(style.tint);
		}

		applyAlignmentStyle(label, layout);

		return label;
	}

	protected StyledText createTextLabel(String text, int layout) {
		StyledText label = new StyledText(resources.icon(text), null, StyleKey.HorizontalAlign.CENTER);

		applyAlignmentStyle(label, layout);

		return label;
	}

	/**
	 * Codes 0, 12 and 21 map to the center slot, 2 and 10 to end, 20 to top, 22 to bottom, and 11
	 * or any other code to start.
	 */
	protected void applyAlignmentStyle(StyleContext<?> textWidget, int layout) {
		Layout.Data constraint;

		switch (layout) {
		case 0:
		case 12:
		case 21:
			constraint = ConstraintLayout.centerConstraint;
			break;

		case 2:
		case 10:
			constraint = ConstraintLayout.endConstraint;
			break;

		case 20:
			constraint = ConstraintLayout.topConstraint;
			break;

		case 22:
			constraint = ConstraintLayout.bottomConstraint;
			break;

		case 11:
		default:
			constraint = ConstraintLayout.startConstraint;
			break;
		}

		applyTextStyle(textWidget, constraint);
	}

	protected StyledText createIcon(String iconName) {
		StyledText textWidget = new StyledText(resources.icon(iconName));

		applyAlignmentStyle(textWidget, 0);

		return textWidget;
	}

	/**
	 * The kind doubles as the layout code, so kind 10 lands in the end slot, 11 in start and 12 in
	 * center.
	 */
	protected StyledText createStyledTitle(String label, int kind) {
		return createStyledText(label, kind, kind);
	}

	protected StyledText createStyledText(String label, int kind, int layout) {
		StyledText textWidget = new StyledText(label);

		// Kind 12 uses the value font and kind 10 the title font, both in the title colour and
		// without wrapping. Kind 11 sets the text font and falls through to the default, so it
		// also wraps, as all other kinds do.
		switch (kind) {
		case 12:
			textWidget.setFont(Theme.current.valueFont);
			textWidget.setFontColor(Theme.current.titleColor);
			break;

		case 11:
			textWidget.setFont(Theme.current.textFont);

		default:
			textWidget.enableWrap();
			break;

		case 10:
			textWidget.setFont(Theme.current.titleFont);
			textWidget.setFontColor(Theme.current.titleColor);
			break;
		}

		applyAlignmentStyle(textWidget, layout);

		return textWidget;
	}

	protected StyledText createLabel(String label, int layout) {
		StyledText textWidget = new StyledText(label);

		textWidget.enableWrap();
		applyAlignmentStyle(textWidget, layout);

		return textWidget;
	}

	protected void applyPrimaryStyle(StyledText textWidget) {
		applyTextStyle(textWidget, ConstraintLayout.leadingConstraint);
	}

	protected void applySecondaryStyle(StyledText textWidget) {
		applyTextStyle(textWidget, ConstraintLayout.trailingConstraint);
	}

	/**
	 * Sets the theme text font as the font style for StyleContext children.
	 */
	@Override
	public StyleSource createStyles() {
		return StyleSource.builder().with(StyleContext.class, StyleKey.font.withValue(Theme.current.textFont)).build();
	}
}
