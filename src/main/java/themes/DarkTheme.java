/*
 * Dark variant of BaseTheme. The palette is mostly white at different alpha levels plus dark
 * greys, and initOverrides turns on a grey shadow of radius and offset 1 and moves borderAlpha to
 * the hover accent.
 */
package themes;

import graphics.Colors;
import graphics.GraphicsContext;

import palette.Palette;

public class DarkTheme
extends BaseTheme
{
    public DarkTheme(GraphicsContext context)
    {
    	super(context, "dark");
    	
		// Only sets the flag; colours and styles stay unset until apply() runs initColors and
		// initOverrides.
		dark = true;
	}

	@Override
	protected void initOverrides()
	{
		shadowRadius	= 1;
		// shadowTint copies this value, so the header and footer constraints get the same shadow
		// colour.
		shadowColor		= Colors.argb(64, 128, 128, 128);
		shadowOffsetY	= 1;
		shadowTint		= shadowColor;

		borderAlpha = accentHoverColor;
	}

	@Override
	protected void initColors()
	{
        textColor			= Palette.WHITE;
        textColorLight      = Colors.argb(128, 255, 255, 255);
        hintColor			= Colors.argb( 106, 255, 255, 255);
        disabledColor		= Colors.argb(  64, 255, 255, 255);
        dividerBaseColor	= Colors.argb(  52, 255, 255, 255);

        buttonColor			= Colors.argb(220, 64, 64, 64);
		buttonPressedColor  = Colors.argb(255, 64, 64, 64);
		buttonHoverColor	= Colors.argb(220, 32, 32, 32);
        iconColor			= Colors.argb( 24, 255, 255, 255);

        accentBaseColor		= Colors.rgb(  0, 124, 244);
        accentHoverColor    = Colors.rgb( 66, 145, 241);

        borderColor      	= dividerBaseColor;
        // focusBorderColor and selectionColor alias textColorLight, so changing that one value
        // moves all three.
        focusBorderColor    = textColorLight;
        selectionColor		= textColorLight;

		separatorColor      = disabledColor;
		scrimColor          = Colors.argb(178, 0, 0, 0);
		overlayBaseColor    = Colors.argb( 32, 255, 255, 255);
	}
}
