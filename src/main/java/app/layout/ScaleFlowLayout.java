/*
 * Places children in one row (StartAligned) or one column (TopAligned). Children whose ScaleSpec
 * is scaled share the space left after fixed-size children and gaps, in proportion to their scale.
 * measure makes two passes over visible children: the first sums fixed sizes and scale weights,
 * and the second measures each scaled child within its share. The subclasses build sizes from the
 * resulting Metrics and, when placing, give the leftover main-axis space to scaled children while
 * ScaleMode sizes the cross axis. maxPerLine is used as the gap in pixels between neighbouring
 * children.
 */
package app.layout;

import geom.Bounds;
import geom.Size;

import style.Layout;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;

public abstract class ScaleFlowLayout extends Layout
{
  public static final class ScaleSpec extends Data {
    public final boolean scaled;
    public final float scale;
    public ScaleSpec(boolean scaled, float scale) {
      this.scaled=scaled;
      this.scale=scale;
    }

    // scaled children share the remaining space in proportion to their scale
    public float fit(float raw, float scaledSum, float remaining) {
      // With 90 remaining and scales 1 and 2 (scaledSum 3), the children get 30 and 60; unscaled
      // children keep their raw size.
      return scaled ? remaining * scale / scaledSum : raw;
    }
  }

  public enum ScaleMode
  {
    /**
     * DEFAULT and CONSTRAIN both clamp the raw cross size to the space available, STRETCH fills
     * that space, and EQUALIZE gives each child the largest measured size, clamped.
     */
    DEFAULT {
      @Override
      public float scaleValue(float raw, float max, float available) {
        return Math.min(raw, available);
      }
    },
    STRETCH {
      @Override
      public float scaleValue(float raw, float max, float available) {
        return available;
      }
    },
    EQUALIZE {
      @Override
      public float scaleValue(float raw, float max, float available) {
        return Math.min(max, available);
      }
    },
    CONSTRAIN {
      @Override
      public float scaleValue(float raw, float max, float available) {
        return Math.min(raw, available);
      }
    };
    public abstract float scaleValue(float raw, float max, float available);
  }

  /**
   * Totals filled by measure; scaledWidth holds the summed scale weights of scaled children for
   * either axis, and scaledCount holds their number.
   */
  protected static class Metrics {
    public int count;
    public float widthSum, heightSum, maxWidth, maxHeight;
    public float widthNoScale, heightNoScale, maxScaledWidth, maxScaledHeight;
    public int scaledCount; public float scaledWidth;

    /**
     * For three visible children and a gap of 5 this returns 10.
     */
    public float gapFor(float spacing) { return spacing * (count - 1); }
  }

  protected static final ScaleSpec noScale=new ScaleSpec(false, 1);
  protected static final ScaleSpec fitScale=new ScaleSpec(true, 1);

  protected int maxPerLine=5;
  protected ScaleMode scaleMode=ScaleMode.DEFAULT;
  /**
   * When true, children without a ScaleSpec get fitScale instead of noScale, so they share
   * leftover space.
   */
  protected boolean flipped;

  public static class StartAligned extends ScaleFlowLayout
  {

    @Override
    public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
      Metrics metrics=measure(parent, maxWidth, maxHeight, false);
      // Main-axis size is the fixed sizes plus the scaled share plus the gaps; the cross size is
      // the tallest child.
      return new Size(metrics.widthSum+metrics.gapFor(maxPerLine), metrics.maxHeight);
    }

    @Override
    public void layoutChildren(StyleParent<?> parent, float x, float y, float maxWidth, float maxHeight) {
      final StyleKey.HorizontalAlign horizAlign=styleOf(parent, StyleKey.horizontalAlign);
      final StyleKey.VerticalPos vertAlign=styleOf(parent, StyleKey.verticalAlign);

      Metrics metrics=measure(parent, maxWidth, maxHeight, false);

      // Space left for scaled children after gaps and fixed widths, clamped at zero.
      float leftWidth=Math.max(0, maxWidth-metrics.gapFor(maxPerLine)-metrics.widthNoScale);
      // Alignment applies only when no child is scaled, because scaled children otherwise fill the
      // leftover width.
      float startX=x+(metrics.scaledCount<=0 ?
        horizAlign.align(metrics.widthNoScale+metrics.gapFor(maxPerLine), maxWidth) : 0);

      for(StyleContext<?> child : parent)
      {
        if(!child.isVisible())
          continue;

        Bounds sz=measureChild(child, maxWidth, maxHeight);
        ScaleSpec scaleSpec=scaleOf(child);

        float w=scaleSpec.fit(sz.getWidth(), metrics.scaledWidth, leftWidth);
        float h=scaleMode.scaleValue(sz.getHeight(), metrics.maxHeight, maxHeight);

        placeChild(child, startX, y+vertAlign.align(h, maxHeight), w, h);

        startX+=w+maxPerLine;
      }
    }
  }

  public static class TopAligned extends ScaleFlowLayout
  {

    @Override
    public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
      Metrics metrics=measure(parent, maxWidth, maxHeight, true);
      // Mirror of StartAligned with the axes swapped.
      return new Size(metrics.maxWidth, metrics.heightSum+metrics.gapFor(maxPerLine));
    }

    @Override
    public void layoutChildren(StyleParent<?> parent, float x, float y, float maxWidth, float maxHeight) {
      final StyleKey.HorizontalAlign horizAlign=styleOf(parent, StyleKey.horizontalAlign);
      final StyleKey.VerticalPos vertAlign=styleOf(parent, StyleKey.verticalAlign);

      Metrics metrics=measure(parent, maxWidth, maxHeight, true);

      float leftHeight=Math.max(0, maxHeight-metrics.gapFor(maxPerLine)-metrics.heightNoScale);
      float startY=y+(metrics.scaledCount<=0 ?
        vertAlign.align(metrics.heightNoScale+metrics.gapFor(maxPerLine), maxHeight) : 0);

      for(StyleContext<?> child : parent)
      {
        if(!child.isVisible())
          continue;

        Bounds sz=measureChild(child, maxWidth, maxHeight);
        ScaleSpec scaleSpec=scaleOf(child);

        float w=scaleMode.scaleValue(sz.getWidth(), metrics.maxWidth, maxWidth);
        // The scale weights still come from scaledWidth, which measure fills for both
        // orientations.
        float h=scaleSpec.fit(sz.getHeight(), metrics.scaledWidth, leftHeight);

        placeChild(child, x+horizAlign.align(w, maxWidth), startY, w, h);

        startY+=h+maxPerLine;
      }
    }
  }

  public static StartAligned startAligned() {
    return new StartAligned();
  }

  public static TopAligned topAligned() { return new TopAligned(); }

  public static <T extends StyleContext<?>> T applyDefaults(T child) {
    // Gives the child weight 1 in the sharing of leftover space.
    child.setLayoutData(getFitScale());
    return child;
  }

  public static ScaleSpec getFitScale() { return fitScale; }

  protected Metrics measure(StyleParent<?> parent, float maxWidth, float maxHeight, boolean vertical) {
    Metrics metrics=new Metrics();

    // first pass: unscaled children and the total scale weight
    for(StyleContext<?> child : parent)
    {
      if(!child.isVisible())
        continue;

      metrics.count++;

      ScaleSpec scaleSpec=scaleOf(child);

      // Fixed children count toward the sums and maxima at their measured size.
      if(!scaleSpec.scaled) {
        Bounds sz=measureChild(child, maxWidth, maxHeight);
        float w=sz.getWidth(), h=sz.getHeight();
        metrics.widthSum+=w; metrics.heightSum+=h;
        metrics.maxWidth=Math.max(metrics.maxWidth, w);
        metrics.maxHeight=Math.max(metrics.maxHeight, h);
        metrics.widthNoScale+=w; metrics.heightNoScale+=h;
      }
      else {
        metrics.scaledCount++;
        // A scaled child adds only its weight here, because its share is known only once all fixed
        // sizes are summed.
        metrics.scaledWidth+=scaleSpec.scale;
      }
    }

    // second pass: scaled children measured within their share of the remaining space
    for(StyleContext<?> child : parent)
    {
      if(!child.isVisible())
        continue;

      ScaleSpec scaleSpec=scaleOf(child);

      if(!scaleSpec.scaled)
        continue;

      // Both axes lose the gaps, but only the main axis is then narrowed to this child's share of
      // what the fixed children leave.
      float availW=maxWidth-metrics.gapFor(maxPerLine);
      float availH=maxHeight-metrics.gapFor(maxPerLine);

      if(!vertical)
        availW=scaleSpec.fit(0, metrics.scaledWidth, availW-metrics.widthNoScale);

      if(vertical)
        availH=scaleSpec.fit(0, metrics.scaledWidth, availH-metrics.heightNoScale);

      Bounds sz=measureChild(child, availW, availH);

      float w=sz.getWidth(), h=sz.getHeight();

      // Dividing by the scale gives the size per unit of weight, so the largest ratio sets the
      // size of the whole scaled group.
      metrics.maxScaledWidth=Math.max(metrics.maxScaledWidth, w/scaleSpec.scale);
      metrics.maxScaledHeight=Math.max(metrics.maxScaledHeight, h/scaleSpec.scale);

      metrics.maxWidth=Math.max(metrics.maxWidth, w);
      metrics.maxHeight=Math.max(metrics.maxHeight, h);
    }

    // Scales 1 and 2 measuring 20 and 50 give per-unit sizes 20 and 25; the maximum 25 times the
    // weight sum 3 adds 75.
    metrics.widthSum+=metrics.scaledWidth*metrics.maxScaledWidth;
    metrics.heightSum+=metrics.scaledWidth*metrics.maxScaledHeight;

    return metrics;
  }

  protected ScaleSpec scaleOf(StyleContext<?> child) {
    Data layoutVal=child.getLayoutData();
    // The child's own ScaleSpec wins; otherwise flipped picks between sharing and fixed size.
    return layoutVal instanceof ScaleSpec ? (ScaleSpec)layoutVal : (flipped ? fitScale : noScale);
  }

  public ScaleFlowLayout setMaxPerLine(int maxPerLine) {
    this.maxPerLine=maxPerLine;
    return this;
  }

  public ScaleFlowLayout setEqualize() {
    return setScaleMode(ScaleMode.EQUALIZE);
  }

  public ScaleFlowLayout setScaleMode(ScaleMode scaleMode) {
    this.scaleMode=scaleMode;
    return this;
  }

  public ScaleFlowLayout setStretch() {
    return setScaleMode(ScaleMode.STRETCH);
  }

  public ScaleFlowLayout setFlipped() {
    this.flipped=true;
    return this;
  }
}
