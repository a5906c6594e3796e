/*
 * Light variant of BaseTheme, with black text on white buttons at alpha 220. It does not override
 * initOverrides, so shadows stay at zero and borderAlpha and tooltipColor keep the base defaults,
 * accentBaseColor and borderColor.
 */
package themes;

import graphics.Colors;
import graphics.GraphicsContext;

import palette.Palette;

public class LightTheme
extends BaseTheme
{
	public LightTheme(GraphicsContext context)
	{
		// dark is not set, so it keeps Java's default of false.
		super(context, "light");
	}

	@Override
	protected void initColors()
	{
        textColor			= Palette.BLACK;
        textColorLight      = Colors.rgb(128, 128, 128);
        hintColor			= Colors.rgb(150, 150, 150);
        disabledColor		= Colors.rgb(192, 192, 192);
        dividerBaseColor	= Colors.rgb(204, 204, 204);

        buttonColor			= Colors.argb(220, 255, 255, 255);
		buttonPressedColor  = Colors.argb(255, 255, 255, 255);
		buttonHoverColor	= Colors.argb(220, 220, 220, 220);
        iconColor			= Colors.rgb( 240, 240, 240);

        accentBaseColor		= Colors.rgb( 0, 124, 244);
        accentHoverColor    = Colors.rgb( 66, 145, 241);

        // These four alias earlier palette fields, so changing dividerBaseColor, textColorLight or
        // disabledColor changes them too.
        borderColor      	= dividerBaseColor;
        focusBorderColor    = textColorLight;
        selectionColor		= textColorLight;

		separatorColor      = disabledColor;
		scrimColor          = Colors.argb(178, 0, 0, 0);
		overlayBaseColor    = Colors.rgb(224, 224, 224);
	}
}
