package app.gauge;

import graphics.Renderer;

import style.TextBlock;

/**
 * Circular gauge painter that draws a background arc and a value arc whose sweep
 * represents the current value, with an optional label at the gauge centre.
 *
 * <p>Values are in [0, 10000]; 0 maps to {@code startAngle}, 10000 to the full
 * sweep of {@code endAngle}.
 *
 * <p>When {@link #flipped} is set, part of the diameter is counted as free vertical
 * space, which moves the arc down.
 */
public class ArcGauge extends GaugeBase {

    /**
     * One degree in radians, added to the sweep of the value arc.
     */
    private static final float stepRadians = (float)Math.toRadians(1);

    /**
     * Start angle of both arcs in radians (-125°).
     */
    private final float startAngle = (float) Math.toRadians(-125);

    /**
     * Sweep of the background arc in radians (-290°), the full range of the gauge.
     */
    private final float endAngle = (float) Math.toRadians(-295.0f + 5f);

    /**
     * Cosine of 35°, used for the vertical offset in flipped mode.
     */
    private final double endCapCos = Math.cos(0.6108652381980153);

    /**
     * Radians of sweep per value unit: {@code abs(endAngle) / 10000}.
     */
    private final double angleScale = Math.abs(endAngle) / 10000;

    /** Current sweep end angle in radians, computed from the value by {@link #setValue}. */
    private float sweepAngle;

    /**
     * Fixed diameter in pixels; {@code 0} fits the gauge to the available area.
     */
    private int fixedSize;

    /**
     * Label drawn at the centre of the gauge; {@code null} draws no label.
     */
    private String label;

    /**
     * When {@code true}, part of the diameter counts as free vertical space,
     * which moves the arc down.
     */
    private boolean flipped;

    /**
     * Maps a value in [0, 10000] to the sweep angle of the value arc and stores the label.
     *
     * @param value  value in [0, 10000]
     * @param label  text drawn at the gauge centre
     */
    @Override
    public void setValue(int value, String label) {
        // No clamping is done here. With angleScale = 290° / 10000 in radians, value 5000 adds
        // 145°, so sweepAngle = -125° + 145° = 20°, stored in radians.
        this.sweepAngle = startAngle + (float)(value * angleScale);
        this.label = label;
    }

    /**
     * Draws the background arc, the value arc and the label.
     *
     * <p>The background arc uses {@code trackColor} as colour and {@code trackWidth}
     * as stroke width; the value arc uses {@code valueColor} as colour and
     * {@code strokeWidth} as stroke width.
     */
    @Override
    public void paint(Renderer canvas, float width, float height, GaugeController controller)
    {
        /* Room taken by the wider stroke and the label padding */
        int margin = labelPadding * 2 + Math.max(trackWidth, strokeWidth);

        /* Diameter: fixed size if set, otherwise the smaller dimension minus that room */
        float diameter = fixedSize > 0 ? fixedSize : Math.min(width, height) - margin;
        /* Center the square rect horizontally */
        float x = (width - diameter) / 2;
        /* Free vertical space; when flipped, part of the diameter below the arc's ends counts as free */
        float y = flipped ? (float) (height - (diameter - diameter * (1 - endCapCos) / 2)) : height - diameter;

        /* Arc radius = half the diameter */
        float radius = diameter / 2;

        /* Gauge centre x = left edge + radius */
        float cx = x + radius;
        /* Gauge centre y, splitting the free vertical space evenly */
        float cy = (y / 2) + radius;

        // Worked sizing: a 200 × 200 area with labelPadding 0 and strokes 1 and 3 gives diameter
        // 197, radius 98.5 and centre (100, 100). When flipped, y = 200 - (197 - 197 × 0.0904) ≈
        // 20.8, so cy ≈ 108.9 and the arc sits about 9 px lower. The round cap is set once and
        // applies to both arcs.
        canvas.setStrokeCap(Renderer.CapStyle.ROUND);
        /* Background arc over the full range */
        canvas.setColor(trackColor);
        canvas.setStrokeWidth(trackWidth);
        // Drawn first so that the value arc paints over it.
        canvas.strokeArc(cx, cy, radius, startAngle, endAngle);
        /* Value arc from startAngle to the current value, one degree longer */
        canvas.setColor(valueColor);
        canvas.setStrokeWidth(strokeWidth);
        // The sweep is -(value × angleScale + 1°), so it has the same sign as endAngle. Value 5000
        // gives -146°, value 10000 gives -291°, and value 0 still draws a 1° arc.
        canvas.strokeArc(cx, cy, radius, startAngle, -(sweepAngle - startAngle + stepRadians));

        /* Label centred at the gauge centre */
        if (label != null) {
            // The block is built before drawing because its measured size is what centres it.
            TextBlock text = controller.layoutText(label, buildLabel(controller));
            text.draw(canvas, cx - text.getWidth()/2, cy - text.getHeight()/2);
        }
    }

    /**
     * Sets the flipped flag.
     *
     * @param flipped true to move the arc down by the part of the diameter below its ends
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
