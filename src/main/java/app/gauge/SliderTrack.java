/*
 * Paints a straight slider track from a value on a 0–10000 scale. The value splits the usable
 * length into two parts: trackRect, which is stroke-thick and drawn in valueColor, and fillRect,
 * which is track-thick and drawn in trackColor. setValue only stores the value and label; paint
 * reads them, draws the label above a horizontal track, runs the matching layout method and fills
 * both rectangles. When inverted, the value is measured from the far end and the two parts swap
 * places.
 */
package app.gauge;

import app.core.Logger;
import geom.Rect;
import graphics.Renderer;
import style.TextBlock;

public class SliderTrack extends GaugeBase {

    private int value;

    private String label;

    private final boolean horizontal;

    private boolean inverted;

    private final Rect trackRect = new Rect();

    private final Rect fillRect = new Rect();

    public SliderTrack(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * With w = 220, labelPadding 10 and value 2500, trackW is 200 and part1W is 50. trackRect then
     * covers x 10–60 and fillRect covers x 60–210. Inverted, val becomes 7500, giving trackRect
     * 10–160; the swap then moves it to 160–210 and fillRect to 10–160.
     */
    private void layoutHorizontal(float w, float h) {
        int val = inverted ? 10000 - value : value;
        int midY = ((int) h) / 2;
        int start = labelPadding;
        float trackW = w - labelPadding * 2;
        float part1W = val * trackW / 10000;
        trackRect.x = start;
        trackRect.y = midY - strokeWidth / 2;
        trackRect.width = part1W;
        trackRect.height = strokeWidth;
        fillRect.x = start + part1W;
        
        // Both parts are centered on midY but may differ in thickness, strokeWidth against
        // trackWidth.
        fillRect.y = midY - trackWidth / 2;
        fillRect.width = trackW - part1W;
        fillRect.height = trackWidth;
        if (inverted) {
            float swap = fillRect.x;
            float swapW = fillRect.width;
            fillRect.x = trackRect.x;
            fillRect.width = trackRect.width;
            trackRect.x = swap;
            trackRect.width = swapW;
        }
    }

    private void layoutVertical(float w, float h) {
        // Same split as layoutHorizontal, but along the height and centered on w / 2.
        int val = inverted ? 10000 - value : value;
        float midX = w / 2;
        float start = labelPadding;
        float trackW = h - labelPadding * 2;
        float part1W = val * trackW / 10000;
        trackRect.x = midX - strokeWidth / 2;
        trackRect.y = start;
        trackRect.width = strokeWidth;
        trackRect.height = part1W;
        fillRect.x = midX - trackWidth / 2;
        float trackH = h - labelPadding * 2;
        fillRect.y = start + part1W;
        fillRect.width = trackWidth;
        fillRect.height = trackH - part1W;
        if (inverted) {
            float swap = fillRect.y;
            float swapH = fillRect.height;
            fillRect.y = trackRect.y;
            fillRect.height = trackRect.height;
            trackRect.y = swap;
            trackRect.height = swapH;
        }
    }

    @Override
    public void setValue(int value, String label) {
        this.value = value;
        this.label = label;
    }
    
    @Override
    public void paint(Renderer g, float w, float h, GaugeController inst) {
        float yOff;
        // A vertical track, or one without a label, skips the text and keeps its full height.
        if (!horizontal || label == null) {
            Logger.trace("Text not supported in vertical mode");
            yOff = 0;
        } else {
            // The label is centered horizontally, and its vertical centering leaves 5 units at the
            // bottom for the track. For h = 40 and text height 20, y = 7.5 and yOff = 27.5. The
            // track is then laid out in a strip 5 high that starts at yOff.
            TextBlock txt = inst.layoutText(label, buildLabel(inst));
            float x = (w - txt.getWidth()) / 2;
            float y = (h - 5 - txt.getHeight()) / 2;
            txt.draw(g, x, y);
            yOff = y + txt.getHeight();
            h = 5;
        }
        
        if (horizontal)
            layoutHorizontal(w, h);
        else
            layoutVertical(w, h);
        
        // Empty segments, such as the thin part at value 0 in layoutHorizontal, are not drawn.
        if (trackRect.width > 0) {
            g.setColor(valueColor);
            // yOff shifts the track below the label; the sum is truncated to an int.
            g.fillRect(trackRect.x, (int)(trackRect.y + yOff), trackRect.width, trackRect.height);
        }
        if (fillRect.width > 0) {
            g.setColor(trackColor);
            g.fillRect(fillRect.x, (int)(fillRect.y + yOff), fillRect.width, fillRect.height);
        }
    }
}
