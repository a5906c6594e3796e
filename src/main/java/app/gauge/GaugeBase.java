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
     * Value passed to the label's text style.
     */
    protected int innerPadding;

    /* ------------------------------------------------------------------ */
    /* Rendering parameters                                                */
    /* ------------------------------------------------------------------ */

    /**
     * Colour of the background arc.
     */
    protected int outerPadding;

    /**
     * Stroke width of the background arc.
     * Default: 1.
     */
    protected int markerSize;

    /**
     * Stroke width of the value arc.
     * Default: 3.
     */
    protected int strokeWidth;

    /**
     * Colour of the value arc.
     */
    protected int arcWidth;

    /**
     * Padding counted on both sides when sizing the gauge.
     */
    protected int labelPadding;

    protected GaugeBase()
    {
        // Defaults go through the setters. The colours, labelPadding and innerPadding start at 0.
        setStrokeWidth(3);
        setMarkerSize(1);
    }

    /**
     * Builds the text style for the label from the controller's 'font' style entry.
     */
    protected TextStyle buildLabel(GaugeController geometry)
    {
        // A new style is built on every call and the font is resolved from the controller's style
        // each time, so a changed 'font' entry or innerPadding shows on the next draw.
        return new TextStyle(StyleSet.resolve(geometry, StyleKey.font), true, innerPadding, TextEffect.NONE, false);
    }

    /** Sets the value passed to the label's text style.  @param innerPadding value */
    public void setInnerPadding(int innerPadding)
    {
        // These setters only store the value and request no redraw, so a change shows only once
        // the controller is invalidated.
        this.innerPadding = innerPadding;
    }

    /** Sets the background arc colour.  @param outerPadding colour */
    public void setOuterPadding(int outerPadding)
    {
        this.outerPadding = outerPadding;
    }

    /** Sets the background arc stroke width.  @param markerSize width */
    public void setMarkerSize(int markerSize)
    {
        this.markerSize = markerSize;
    }

    /** Sets the value arc colour.  @param arcWidth colour */
    public void setArcWidth(int arcWidth)
    {
        this.arcWidth = arcWidth;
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
