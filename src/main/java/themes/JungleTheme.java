/*
 * Second dark variant of BaseTheme, built from grey rgb values. Its overrides match the dark
 * theme's shadow and borderAlpha changes and also replace the tooltip colour.
 */
package themes;

import graphics.Colors;
import graphics.GraphicsContext;

import palette.Palette;

public class JungleTheme
extends BaseTheme
{
	public JungleTheme(GraphicsContext context)
	{
		super(context,"jung");
		
		dark = true;
	}

	@Override
	protected void initOverrides()
	{
		shadowRadius	= 1;
		shadowColor		= Colors.argb(64, 128, 128, 128);
		shadowOffsetY	= 1;
		shadowTint		= shadowColor;

		borderAlpha = accentHoverColor;
		// Replaces the tooltipColor default, borderColor, which listBackground uses as its icon
		// tint.
		tooltipColor= Colors.argb(32, 255, 255, 255);
	}

	@Override
	protected void initColors()
	{
        textColor			= Palette.WHITE;
        textColorLight      = Colors.rgb(128, 128, 128);
        hintColor			= Colors.rgb(150, 150, 150);
        disabledColor		= Colors.rgb(192, 192, 192);
        dividerBaseColor	= Colors.rgb(204, 204, 204);

        buttonColor			= Colors.argb(220, 32, 32, 32);
		buttonPressedColor  = Colors.rgb( 32, 32, 32);
		buttonHoverColor	= Colors.argb(220, 96, 96, 96);
        iconColor			= Colors.rgb( 240, 240, 240);

        accentBaseColor		= Colors.rgb( 0, 124, 244);
        accentHoverColor    = Colors.rgb( 66, 145, 241);

        // Set as literals rather than aliases of other palette fields, so changing
        // dividerBaseColor or textColorLight here does not move these.
        borderColor      	= Colors.rgb(204, 204, 204);
        focusBorderColor    = Colors.rgb(128, 128, 128);
        selectionColor		= Colors.rgb(128, 128, 128);

		separatorColor      = Colors.rgb(192, 192, 192);
		scrimColor          = Colors.argb(178, 0, 0, 0);
		overlayBaseColor    = Colors.rgb(128, 128, 128);
	}
}
