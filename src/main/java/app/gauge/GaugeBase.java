package app.gauge;

import style.StyleKey;
import style.StyleSet;

import style.TextEffect;
import style.TextStyle;

import dial.ui.ItemPainter;

/**
 * Abstract base for arc gauge painters.
 *
 * <p>Holds the shared drawing settings and declares {@link #setValue} for the
 * normalised value [0, 10000] and its label.
 */
public abstract class GaugeBase implements ItemPainter< GaugeController>
{
    /**
     * Colour of the label's text.
     */
    protected int labelColor;

    /* ------------------------------------------------------------------ */
    /* Rendering parameters                                                */
    /* ------------------------------------------------------------------ */

    /**
     * Colour of the background arc.
     */
    protected int trackColor;

    /**
     * Stroke width of the background arc.
     * Default: 1.
     */
    protected int trackWidth;

    /**
     * Stroke width of the value arc.
     * Default: 3.
     */
    protected int strokeWidth;

    /**
     * Colour of the value arc.
     */
    protected int valueColor;

    /**
     * Padding counted on both sides when sizing the gauge.
     */
    protected int labelPadding;

    protected GaugeBase()
    {
        // Defaults go through the setters. The colours, labelPadding and labelColor start at 0.
        setStrokeWidth(3);
        setTrackWidth(1);
    }

    /**
     * Builds the text style for the label from the controller's 'font' style entry.
     */
    protected TextStyle buildLabel(GaugeController geometry)
    {
        // A new style is built on every call and the font is resolved from the controller's style
        // each time, so a changed 'font' entry or labelColor shows on the next draw.
        return new TextStyle(StyleSet.resolve(geometry, StyleKey.font), true, labelColor, TextEffect.NONE, false);
    }

    /** Sets the colour of the label's text.  @param labelColor colour */
    public void setLabelColor(int labelColor)
    {
        // These setters only store the value and request no redraw, so a change shows only once
        // the controller is invalidated.
        this.labelColor = labelColor;
    }

    /** Sets the background arc colour.  @param trackColor colour */
    public void setTrackColor(int trackColor)
    {
        this.trackColor = trackColor;
    }

    /** Sets the background arc stroke width.  @param trackWidth width */
    public void setTrackWidth(int trackWidth)
    {
        this.trackWidth = trackWidth;
    }

    /** Sets the value arc colour.  @param valueColor colour */
    public void setValueColor(int valueColor)
    {
        this.valueColor = valueColor;
    }

    /** Sets the value arc stroke width. @param strokeWidth width */
    public void setStrokeWidth(int strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Sets the current arc fill progress.
     *
     * @param value  fill fraction in [0, 10000]; 0 = empty, 10000 = full
     * @param label  formatted display string
     */
    public abstract void setValue(int value, String label);
}
