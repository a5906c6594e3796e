/*
 * Turns a small set of base colors into the concrete fonts, colors, spacings and style sets
 * declared in ThemeValues. applyTheme first calls the abstract applyVariant, where a subclass
 * fills the protected base colors. It then derives the remaining values from those colors,
 * ScreenConfig.density and Palette constants. Many steps read fields assigned earlier in the same
 * call, such as textColor, thickSpacing and horizontalPadding, so reordering the assignments can
 * copy stale or default values. The table defaults are not stored on the theme but passed to
 * TableView through a static call.
 */
package app.theme;

import dial.ui.BorderStyles;
import dial.ui.IndicatorIcon;
import dial.ui.ResizablePanel;
import dial.ui.TableView;

import markers.MarkerStyles;

import app.gauge.Insets;
import app.gauge.TextInput;

import assets.StyleRegistry;

import graphics.Colors;
import graphics.FontSpec;
import graphics.GraphicsContext;

import palette.Palette;

import geometry.Padding;

import style.Effect;
import style.Icon;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyleSet;
import style.StyleSource;
import style.StyleValues;

import widgets.ImageSet;

public abstract class BaseTheme extends ThemeValues{

  // base colors of the variant, filled in by applyVariant()
  protected int backgroundColor;
  protected int surfaceColor;
  protected int secondaryColor;
  protected int tertiaryColor;
  protected int primaryColor;
  protected int outlineColor;
  protected int dividerTone;
  protected int thumbTone;
  protected int mutedColor;
  protected int faintColor;
  protected int linkTone;
  protected int trackTone;
  protected int focusTone;
  protected int cornerTone;
  protected int shadowTone;
  protected int highlightTone;

  /**
   * Registry of named icons; applyTheme looks up only the slider thumb icon from it.
   */
  private final StyleRegistry styles;
  /**
   * Given to the strokes, separators and indicator icons built in applyTheme; the plain color
   * spacings do not use it.
   */
  private final GraphicsContext renderContext;

  public BaseTheme(GraphicsContext rc, StyleRegistry styles){
    this.renderContext = rc;
    this.styles = styles;
  }

  /**
   * Returns a factory whose create builds a new shadow effect around the given effect on each
   * call. The shadow uses the given color passed through Colors.withAlpha with 0x80. The remaining
   * numeric arguments are the same for every shadow.
   */
  private Effect.Factory createAnimation(int color){
    return new Effect.Factory(){
      public Effect.Instance create(Effect e){
        return new Effect.Shadow(
          e,Colors.withAlpha(color,0x80),
          5,3,0.0015f
        );
      }
    };
  }

  /**
   * Builds a colored spacing from half the given width. At density 2, separator_width is 10, so 5
   * is passed on.
   */
  private Spacing createSeparator(float width, int color){
    return Spacing.of(this.renderContext,color,width / 2);
  }

  /**
   * Final, so subclasses vary the theme only through applyVariant. Until this runs, the inherited
   * fields it assigns hold Java defaults or the initial values declared in ThemeValues.
   */
  public final void applyTheme(){
    // Must come first, since almost every later assignment reads the base colors it fills.
    applyVariant();
    int emphasisColor   = Palette.emphasisText;
    float density       = ScreenConfig.density;
    // Body text sizes scale 10 percent above density. At density 2 the scale is 2.2, giving 17.6
    // for the small font, 22 for body and 26.4 for sub. Title and display sizes use density alone:
    // 44 and 80.
    float scale         = density * 1.1f;
    FontSpec small_font = new FontSpec("DroidSans",8*scale);
    float body_size     = scale*10;
    FontSpec body_font  = new FontSpec("DroidSans",body_size);
    float sub_size      = scale*12;
    FontSpec sub_font   = new FontSpec("DroidSans",sub_size);
    FontSpec body_bold  = new FontSpec("DroidSans",FontSpec.Style.BOLD,body_size);
    FontSpec sub_bold   = new FontSpec("DroidSans",FontSpec.Style.BOLD,sub_size);
    FontSpec title_font = new FontSpec("DroidSans",density*22);
    FontSpec title_bold = new FontSpec("DroidSans",FontSpec.Style.BOLD,density*22);
    FontSpec display_bold = new FontSpec("DroidSans",FontSpec.Style.BOLD,density*40);

    int muted = this.mutedColor;
    this.windowColor  = this.backgroundColor;
    this.textColor    = this.primaryColor;
    int white         = Palette.WHITE;
    this.contrastTextColor = white;
    this.mutedTextColor = muted;
    this.panelColor   = this.surfaceColor;
    
    // Default text context holding the body font, textColor and a shadow effect in textColor.
    // textColor must already be assigned, which happens a few lines above.
    this.baseSource = StyleSource.builder()
      .with(StyleContext.class,
        StyleValues.Ints.ZERO.withValue(0),
        StyleKey.font.withValue(body_font),
        StyleKey.textColor.withValue(this.textColor))
      .with(Effect.class,
        Effect.effect.withValue(
          this.createAnimation(this.textColor)))
    .build();

    this.titleStyles = StyleSet.of(
      StyleKey.font.withValue(new FontSpec("DroidSans",density*10)),
      StyleKey.visible.trueValue
    );

    this.labelFont          = body_font;
    this.labelColor         = white;
    this.selectedLabelFont  = body_bold;
    this.selectedLabelColor = white;
    this.hintColor          = Palette.hintText;
    // Assigned before overlayStyles, whose stroke reads it.
    this.overlayColor       = this.shadowTone;
    this.overlayStyles = StyleSet.of(
      StyleKey.background.withValue(
        new BorderStyles.Stroke(this.renderContext,0,this.overlayColor)));

    float separator_width = density*5;
    // All three separators share one width and differ only in the surface color they use.
    this.thinSpacing   = this.createSeparator(separator_width,this.surfaceColor);
    this.mediumSpacing = this.createSeparator(separator_width,this.secondaryColor);
    this.thickSpacing  = this.createSeparator(separator_width,this.tertiaryColor);

    this.popupTextColor    = Palette.neutralText;
    this.disabledAlpha     = 0.8156863f;
    this.popupCornerRadius = density*5;
    this.popupBackground   = this.backgroundColor;
    this.menuTextColor     = this.primaryColor;
    this.menuDividerColor  = this.cornerTone;
    this.menuFont          = body_font;
    this.scrimColor        = Colors.argb(176,0,0,0);
    // Copies popupTextColor, so it has to be assigned after that field.
    this.pressedColor      = this.popupTextColor;
    this.menuSecondaryColor = this.mutedColor;
    this.menuStyles = StyleSet.of(
      StyleKey.background.withValue(Spacing.color(this.popupBackground)));
    this.dividerStyles = StyleSet.of(
      StyleKey.rounded.trueValue,
      StyleKey.background.withValue(
        Spacing.color(this.menuDividerColor).symmetric(density*5,0)));
    this.pressedStyles = StyleSet.of(
      StyleKey.background.withValue(Spacing.color(this.pressedColor)));
    // Built like baseSource but from menuFont and menuTextColor, which is why both are assigned
    // earlier in this block.
    this.menuSource = StyleSource.builder()
      .with(StyleContext.class,
        StyleValues.Ints.ZERO.withValue(0),
        StyleKey.font.withValue(this.menuFont),
        StyleKey.textColor.withValue(this.menuTextColor))
      .with(Effect.class,
        Effect.effect.withValue(
          this.createAnimation(this.menuTextColor)))
    .build();
    this.menuHintColor     = this.mutedColor;
    this.menuAccentColor   = this.linkTone;
    this.menuItemFont      = body_font;
    this.iconColor         = this.focusTone;
    this.disabledIconColor = this.dividerTone;
    // Uses thickSpacing as its background, so the separators must exist before this set is built.
    this.inputStyles = StyleSet.of(
      StyleKey.background.withValue(this.thickSpacing),
      StyleKey.textColor.withValue(this.trackTone),
      TextInput.LEFT_PADDING.withValue(density*4),
      TextInput.TOP_PADDING.withValue(density*4));
    this.animationDuration = 150;
    this.thumbSize         = density*24;
    this.thumbColor        = this.thumbTone;
    this.trackColor        = this.trackTone;

    Spacing thumb_fill = Spacing.color(this.thumbColor);
    Spacing track_fill = Spacing.color(this.trackColor);
    Icon thumb = this.styles.icon("thumb");
    // The fills are built from thumbColor and trackColor as they stand now. Later changes to those
    // int fields do not reach either slider style set.
    this.sliderThumbStyles = StyleSet.of(
      ResizablePanel.ANCHOR.withValue(thumb),
      ResizablePanel.END_LINE.withValue(thumb_fill),
      ResizablePanel.START_LINE.withValue(track_fill),
      ResizablePanel.MIN_GAP.withValue(1f),
      ResizablePanel.HANDLE_SIZE.withValue(3f));
    // same as the thumb styles with fills and weights swapped
    this.sliderActiveStyles = StyleSet.of(
      ResizablePanel.ANCHOR.withValue(thumb),
      ResizablePanel.START_LINE.withValue(thumb_fill),
      ResizablePanel.END_LINE.withValue(track_fill),
      ResizablePanel.HANDLE_SIZE.withValue(1f),
      ResizablePanel.MIN_GAP.withValue(3f));

    this.displayFont = display_bold;
    this.longDelay   = 750;
    this.shortDelay  = 150;
    // Rounded to whole pixels: density 1.5 gives 7.5, which Math.round turns into 8.
    this.itemSpacing = Math.round(density*5);

    int corner = this.cornerTone;
    int link   = this.linkTone;
    // linkTone serves as both the stroke color and the text color of the selected tab; the stroke
    // is padded by 0 and density*4.
    this.selectedTabStyles = StyleSet.of(
      StyleKey.background.withValue(
        Insets.padSymmetric(new BorderStyles.Stroke(this.renderContext,link,0,density*4),0,density*4)),
      StyleKey.textColor.withValue(link));
    this.tabFont = new FontSpec("DroidSans",density*10);
    BorderStyles.Stroke button_border =
      new BorderStyles.Stroke(this.renderContext,corner,0,density*2);
    BorderStyles.Stroke button_pressed =
      new BorderStyles.Stroke(this.renderContext,corner,this.highlightTone,density*2);
    // select supplies the alternate background. It differs from the normal one only in passing
    // highlightTone where the normal stroke passes 0, and both are padded by 1 and 1.
    this.buttonStyles = StyleSet.of(
      StyleKey.font.withValue(this.tabFont),
      StyleKey.background.withValue(Insets.padSymmetric(button_border,1,1)))
      .select(StyleKey.background.withValue(Insets.padSymmetric(button_pressed,1,1)));
    BorderStyles.Stroke inset_border =
      new BorderStyles.Stroke(this.renderContext,corner,0);
    BorderStyles.Stroke inset_pressed =
      new BorderStyles.Stroke(this.renderContext,corner,this.highlightTone);
    // Same normal and alternate pair as the buttons, but with no width argument and no padding.
    this.insetStyles = StyleSet.of(
      StyleKey.background.withValue(inset_border))
      .select(StyleKey.background.withValue(inset_pressed));

    // Set here because cell_padding below reads both. verticalPadding is density*0, so table cells
    // get no vertical padding.
    this.horizontalPadding = density*4;
    this.verticalPadding   = density*0;
    this.minWidth  = 46;
    this.minHeight = 36;

    this.tableBorderColor       = this.mutedColor;
    this.tableTextColor         = this.textColor;
    this.tableSelectedTextColor = this.contrastTextColor;
    this.tableSelectionColor    = this.linkTone;
    this.tableGridColor         = this.dividerTone;
    this.tableFont              = body_font;
    this.tableHeaderFont        = small_font;
    Padding cell_padding = new Padding(
      this.horizontalPadding,this.verticalPadding,
      this.horizontalPadding,this.verticalPadding);
    // Normal rows get padding only. The select branch adds a tableSelectionColor fill with the
    // same padding and switches the text to tableSelectedTextColor.
    StyleSet row_styles = StyleSet.of(
      StyleKey.background.withValue(Spacing.none().withPadding(cell_padding)))
      .select(
        StyleKey.background.withValue(
          Spacing.color(this.tableSelectionColor).withPadding(cell_padding)),
        StyleKey.textColor.withValue(this.tableSelectedTextColor));
    StyleSet border_styles = StyleSet.of(
      StyleKey.background.withValue(Spacing.color(this.tableBorderColor)));
    // read but not used
    Object default_layers = ImageSet.DEFAULT;
    // Two indicator icons of size 16: one in the table text color with alpha 128, one in the
    // selected text color.
    Icon[] indicators = {
      new IndicatorIcon(this.renderContext,16,density,
        Colors.withAlpha(this.tableTextColor,128)),
      new IndicatorIcon(this.renderContext,16,density,this.tableSelectedTextColor)
    };
    // Static call, so the table defaults are replaced on each applyTheme and are not kept in this
    // theme's fields.
    TableView.setDefaultStyles(border_styles,row_styles,new ImageSet(indicators));

    this.checkBorderColor = this.cornerTone;
    this.checkBackground  = this.backgroundColor;
    this.animated         = true;
    this.checkFont        = body_font;
    this.checkedColor     = this.linkTone;
    this.highlightColor   = this.faintColor;
    this.checkedStyles = StyleSet.of(
      StyleKey.textColor.withValue(this.checkedColor),
      MarkerStyles.markColor.withValue(this.highlightColor));
    this.dialogScrimStyles = StyleSet.of(
      StyleKey.background.withValue(
        new BorderStyles.Stroke(this.renderContext,0,this.shadowTone)));
    this.dialogMessageFont = body_font;
    this.dialogTitleFont   = sub_font;
    this.toastFont         = body_font;
    this.headerFont        = sub_font;
    this.titleFont         = title_font;
    this.headerTextColor   = white;
    this.headerBackground  = this.linkTone;
    this.headlineFont      = title_bold;
    this.linkFont          = body_font;
    this.linkTextColor     = this.textColor;
    this.boldFont          = body_bold;

    int track = this.trackTone;
    this.progressColor = track;
    int focus = this.focusTone;
    this.progressBorderColor = focus;
    this.sliderColor       = track;
    this.sliderFillColor   = track;
    this.sliderBorderColor = focus;
    this.seekColor         = track;
    this.seekFillColor     = track;
    this.seekBorderColor   = focus;
    this.accentStyles = StyleSet.of(
      StyleKey.textColor.withValue(track),
      StyleKey.font.withValue(sub_bold));

    this.smallFont         = small_font;
    this.mainFont          = body_font;
    this.mainTextColor     = this.textColor;
    this.invertedTextColor = this.contrastTextColor;
    this.accentTextColor   = this.linkTone;
    this.detailFont        = body_font;
    this.detailTextColor   = this.mainTextColor;
    this.emphasisFont      = body_bold;
    this.tableTextStyles = StyleSet.of(
      StyleKey.font.withValue(this.tableFont),
      StyleKey.textColor.withValue(this.tableTextColor));
    // emphasisColor comes from Palette rather than the variant, so emphasized text keeps the same
    // color in dark and light themes.
    this.emphasisStyles = StyleSet.of(
      StyleKey.font.withValue(body_bold),
      StyleKey.textColor.withValue(emphasisColor));
  }

  /**
   * Subclasses fill the protected base colors here. A color left unassigned keeps its default 0
   * and is copied as is into every value derived from it.
   */
  protected abstract void applyVariant(); 
}
