package app.theme;

import graphics.Font;
import graphics.FontSpec;

import style.Spacing;
import style.StyleSet;
import style.StyleSource;

/**
 * Plain holder of theme values that applyTheme() fills in. Fields are read directly, with no
 * getters.
 */
public abstract class ThemeValues{

  /**
   * Protected fields are visible only to subclasses and to classes in app.theme. Public ones are
   * open to every reader.
   */
  public int pressedColor;
  protected FontSpec headlineFont;
  public int menuSecondaryColor;
  public FontSpec linkFont;
  public StyleSet menuStyles;
  public int linkTextColor;
  public StyleSet dividerStyles;
  public FontSpec boldFont;
  public StyleSet pressedStyles;
  public int progressColor;
  public StyleSource menuSource;
  public int progressBorderColor;
  public int menuHintColor;
  protected int sliderColor;
  public int menuAccentColor;
  public int sliderFillColor;
  public FontSpec menuItemFont;
  public int sliderBorderColor;
  public int iconColor;
  protected int seekColor;
  public int disabledIconColor;
  public int seekFillColor;
  public StyleSet inputStyles;
  public int seekBorderColor;
  /**
   * BaseTheme sets animationDuration to 150, longDelay to 750 and shortDelay to 150.
   */
  public long animationDuration;
  public StyleSet accentStyles;
  public float thumbSize;
  public FontSpec smallFont;
  public int thumbColor;
  public FontSpec mainFont;
  public int trackColor;
  public int mainTextColor;
  public StyleSet sliderThumbStyles;
  public int invertedTextColor;
  public StyleSet sliderActiveStyles;
  public int accentTextColor;
  public FontSpec displayFont;
  public FontSpec detailFont;
  public int longDelay;
  public int detailTextColor;
  public int shortDelay;
  public FontSpec emphasisFont;
  public int itemSpacing;
  public StyleSet tableTextStyles;
  public StyleSet selectedTabStyles;
  public StyleSet emphasisStyles;
  protected float horizontalPadding;
  protected float verticalPadding;
  public float minWidth;
  public float minHeight;
  public int windowColor;
  protected int tableBorderColor;
  public int textColor;
  protected int tableTextColor;
  public int contrastTextColor;
  protected int tableSelectedTextColor;
  public int mutedTextColor;
  protected int tableSelectionColor;
  public int panelColor;
  public int tableGridColor;
  public StyleSource baseSource;
  public FontSpec tableFont;
  public StyleSet titleStyles;
  public FontSpec tableHeaderFont;
  public Spacing thinSpacing;
  public boolean animated;
  public Spacing mediumSpacing;
  public FontSpec checkFont;
  public Spacing thickSpacing;
  protected int checkBorderColor;
  public FontSpec labelFont;
  protected int checkBackground;
  public int labelColor;
  public int checkedColor;
  public FontSpec selectedLabelFont;
  public int highlightColor;
  public int selectedLabelColor;
  public StyleSet checkedStyles;
  public int hintColor;
  public StyleSet dialogScrimStyles;
  public int overlayColor;
  public FontSpec dialogMessageFont;
  public StyleSet overlayStyles;
  public FontSpec dialogTitleFont;
  public int popupTextColor;
  public FontSpec toastFont;
  public float disabledAlpha;
  public FontSpec headerFont;
  public float popupCornerRadius;
  public FontSpec titleFont;
  public int popupBackground;
  public StyleSet insetStyles;
  public int menuTextColor;
  protected FontSpec tabFont;
  protected int menuDividerColor;
  public StyleSet buttonStyles;
  public FontSpec menuFont;
  protected int headerTextColor;
  public int scrimColor;
  protected int headerBackground;
  
  /**
   * Defaults to the light variant. ThemeVariant sets this in its constructor, and applyVariant
   * reads it.
   */
  public boolean dark = false;

  /*
   * Values the widgets and screens read, with plain working values (sizes in pixels at the
   * density of 1.5).
   */
  /** Colours of the gauges (GaugeBase): the value's track or arc and its label, and the background. */
  public int sliderSize = 0xFF4291F1;
  public int sliderInset = 0xFF808080;
  public float horizontalThumbWidth = 30;
  public float horizontalThumbHeight = 45;
  public float verticalThumbWidth = 45;
  public float verticalThumbHeight = 30;
  /** Whether a colour wheel applies its committed changes (and sliders their moves). */
  public boolean liveUpdates = true;
  public StyleSet valueLabelStyle = StyleSet.empty();
  public int keyIconColor = 0xFFFFFFFF;
  /** Hold-to-repeat timing of stepper buttons, in ms. */
  public int holdDelay = 750;
  public int repeatDelay = 150;
  public int background = 0xFF000000;
  public int outerPadding = 3;
  public int innerPadding = 2;
  public int labelLineWidth = 2;
  public StyleSet captionStyle = StyleSet.empty();
  public StyleSet iconStyle = StyleSet.empty();
  public StyleSet staticLabelStyle = StyleSet.empty();
  public StyleSet panelStyle = StyleSet.empty();
  public StyleSet buttonRowStyle = StyleSet.empty();
  public StyleSet dialogStyle = StyleSet.empty();
  public StyleSet keypadButtonStyle = StyleSet.empty();
  public StyleSet BUTTON_STYLE = StyleSet.empty();
  public StyleSet BUTTON_STYLE_DISABLED = StyleSet.empty();
  public StyleSet DISPLAY_STYLE = StyleSet.empty();
  public Font defaultFont = new Font("DroidSans", 18);
  public Font TEXT_FONT = new Font("DroidSans", 18);
  public int itemFillColor = 0xFF3A7BD5;
  public float readOnlyScale = 150f;
  /** Percent on the fixed column widths of the tables that are not read-only; SecurityScreen's widths carry ScreenConfig.scale already. */
  public float defaultScale = 100f;
  public Font readOnlyBorder = new Font("DroidSans", 16);
  public Font defaultBorder = new Font("DroidSans", 18);
  public Spacing emptyMargin = Spacing.uniform(12);
  /** Text colours of a control cell's title and status (plain: a cell without panel), readable on both variants. */
  public int titleShadow = 0xFF909090;
  public int statusShadow = 0xFF909090;
  public int statusShadowPlain = 0xFF707070;
  public Spacing panelMargin = Spacing.uniform(3);
  public Spacing plainMargin = Spacing.none();
  public float iconColumnWidth = 36;
  public Spacing infoHeader = Spacing.color(0xFF2E5E8C);
  public Spacing warningHeader = Spacing.color(0xFFB03030);
  public float headerInset = 6;
  public float panelInset = 6;
  public Spacing zoomButtonBackground = Spacing.color(0x80000000);
  public int lockColor = 0xFFFFFFFF;
  /** Styles of a control cell's status text and of its level and position gauges (plain: a cell without panel). */
  public StyleSet statusStyle = StyleSet.empty();
  public StyleSet levelFill = StyleSet.empty();
  public StyleSet levelFillPlain = StyleSet.empty();
  public StyleSet positionFill = StyleSet.empty();
  public StyleSet positionFillPlain = StyleSet.empty();
  /** The clear icon of the keypads' display (none until a theme sets it). */
  public style.Icon ICON_CLEAR;

  /**
   * Until this runs, the numeric fields are 0, the booleans are false apart from dark, and the
   * references are null.
   */
  public abstract void applyTheme();
}
