package themes;

import widgets.ImageSet;

import graphics.Font;

import style.StyleSet;
import style.StyleSource;

/***
 * Class representing a particular theme.
 * 
 */
public abstract class Theme
{
	/**
	 * A shared, mutable slot that nothing in this class assigns.
	 */
	public    static Theme current;

	/**
	 * Except name and dark, these fields are filled only by apply(); until then objects are null
	 * and numbers are 0.
	 */
	public    StyleSet listBackground;
	public    StyleSource   buttonStyle;
    
    public	  StyleSource   menuStyle;
    public    StyleSet labelStyle;
    public    StyleSet dividerStyle;
    public    StyleSet sliderStyle;
    public	  StyleSet thumbStyle;
    public	  StyleSet progressStyle;
    public    StyleSet trackStyle;
    public    StyleSet headerStyle;
    public	  StyleSet headerConstraint;
    public	  StyleSet footerStyle;
    public	  StyleSet footerConstraint;
    
	public    StyleSet thumbSizeConstraint;
	public    StyleSet minSizeConstraint;

	public    StyleSet checkboxUncheckedStyle;
    public	  StyleSet checkboxCheckedStyle;
    public    ImageSet checkboxImages;

    /** The control widgets' tile styles: status tiles (selected) and the others (idle). */
    public    StyleSet selectedStyle;
    public    StyleSet idleStyle;
    /** The step selectors' buttons (value) and value text (unit). */
    public    StyleSet valueStyle;
    public    StyleSet unitStyle;
    /** The background of the menu tiles. */
    public    style.Spacing tileBackground;
    

    public    Font		boldFont;
    public    Font		smallFont;
    public    Font		symbolFont;
    public	  Font		italicFont;
    public 	  Font		headerFont;
    public	  Font		normalFont;
    public 	  Font 		bodyFont;
    public	  Font		captionFont;
    /** The control widgets' fonts: the name (title), texts and values. */
    public	  Font		titleFont;
    public	  Font		textFont;
    public	  Font		valueFont;

    /**
     * Set from the constructor argument in BaseTheme, e.g. "dark" or "light".
     */
    public    String name;

    
    public    int	 tooltipColor;
    public    int	 backgroundColor;
    public    int	 windowColor;
    public    int	 gutter;
    /** The widgets' name colour and the gaps between their parts. */
    public    int	 titleColor;
    public    int	 horizontalGap;
    public    int	 verticalGap;
    /** The size of the status pictures of the side controls. */
    public    int	 sideImageSize;

    public    int	 dividerColor;
    public	  int	 focusColor;
    public    int	 hoverColor;
    public    int	 trackHeight;
    public    int	 trackWidth;
    
    public    int	 accentColor;
    public	  int	 dividerThickness;
    public    int	 cellSpacing;
    public    int	 rowHeight;
    public	  int	 textColorSecondary;

    public	 float	 shadowOffsetY;
	public   int	 shadowColor;
	public	 float	 shadowRadius;
	public	 int	 shadowTint;

    public    float dimAlpha;


    public   int paddingTop;
	public   int paddingBottom;
	public   int paddingLeft;
	public   int paddingRight;
	public   int titleSize;
    public   int bodySize;
    public   int captionSize;

    public 	 int maxLines;
    
    public	 int	thumbColor;
    public	 int	thumbBorderColor;
    public	 int	borderAlpha;
    
    public	 int  iconSize;
    public   int  iconTint;
    public	 int	accentTint;
    public   float	alphaLevel;
    /**
     * Only subclasses that mark themselves dark set this; apply does not change it, so it defaults
     * to false.
     */
    public   boolean dark;

    /**
     * BaseTheme makes this final and assigns the style, font and color fields here.
     */
    public abstract void apply();
}
