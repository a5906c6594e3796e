/*
 * Supplies the base colors that BaseTheme.applyTheme derives the rest of the theme from, choosing
 * a dark or light set by the flag given to the constructor. The dark set uses gray surfaces with
 * translucent white accents, the light set white and opaque grays. Link, track and shadow tones
 * are shared by both sets.
 */
package app.theme;

import assets.StyleRegistry;

import graphics.Colors;
import graphics.GraphicsContext;

import palette.Palette;

public class ThemeVariant extends BaseTheme{
 
  public ThemeVariant(GraphicsContext renderContext, StyleRegistry styles, boolean dark){
    super(renderContext,styles);
    // Set before applyTheme can run, since applyVariant branches on it; the inherited default is
    // false.
    this.dark = dark;
  }

  @Override
  protected void applyVariant(){
    if(this.dark){
      this.backgroundColor = Colors.rgb(0x40,0x40,0x40);
      this.surfaceColor = Colors.argb(0xdc,0x40,0x40,0x40);
      this.secondaryColor = Colors.argb(0xdc,0x20,0x20,0x20);
      this.tertiaryColor = Colors.argb(0x18,0xff,0xff,0xff);
      this.primaryColor = Palette.WHITE;
      this.outlineColor = Colors.argb(0xb8,0xff,0xff,0xff);
      this.dividerTone = Colors.argb(0x80,0xff,0xff,0xff);
      this.thumbTone = Colors.argb(0x6a,0xff,0xff,0xff);
      this.mutedColor = Colors.argb(0x40,0xff,0xff,0xff);
      this.faintColor = Colors.argb(0x20,0xff,0xff,0xff);
    }
    else{
      this.backgroundColor = Palette.WHITE;
      this.surfaceColor = Colors.argb(0xdc,0xff,0xff,0xff);
      this.secondaryColor = Colors.argb(0xc8,0xb0,0xb0,0xb0);
      this.tertiaryColor = Colors.rgb(0xe8,0xe8,0xe8);
      this.primaryColor = Palette.neutralText;
      this.outlineColor = Colors.rgb(0x48,0x48,0x48);
      this.dividerTone = Colors.rgb(0x80,0x80,0x80);
      this.thumbTone = Colors.rgb(0x96,0x96,0x96);
      this.mutedColor = Colors.rgb(0xc0,0xc0,0xc0);
      this.faintColor = Colors.rgb(0xe0,0xe0,0xe0);
    }
    this.linkTone = Colors.rgb(0x00,0x7c,0xf4);
    this.trackTone = Colors.rgb(0x42,0x91,0xf1);
    // Assigned after the branch so they copy whichever outline, divider and faint colors the
    // branch just chose.
    this.focusTone = this.outlineColor;
    this.cornerTone = this.dividerTone;
    this.shadowTone = Colors.argb(0x0b2,0x00,0x00,0x00);
    this.highlightTone = this.faintColor;
  }
}
