/*
 * A slider whose thumb is dragged along a track, on x when horizontal is true and on y otherwise.
 * Each layout pass closes and rebuilds the thumb drawable and the track and end-fill containers.
 * It records the track origin and length in shared fields, then calls syncLayout. Pointer input
 * passes through applyPosition into value, and syncLayout maps value back into the thumb position
 * and the fill sizes.
 */
package dial.ui;

import geom.Point;
import geom.Size;
import scene.Container;
import scene.PointerEvent;
import style.Dragger;
import style.Icon;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyledNode;

public class ResizablePanel extends StyledNode
{
  @Override protected void onDetach()
  {
    if (handleShape != null)
    {
      handleShape.close();
      handleShape = null;
    }

    super.onDetach();
  }
  /**
   * Track geometry is written by the layouts and read by the drag and sync code. HorizontalLayout
   * sets originX/originY and startY/endY; VerticalLayout sets startX/endX and uses baseX/baseY for
   * the thumb.
   */
  private float originY, originX, startX, endX, startY, endY;
  private Container handleShape;

  public ResizablePanel(boolean horizontal, float initialValue, float startValue, float endValue)
  {
    super(initialValue, startValue, endValue);
    this.horizontal = horizontal;
  }

  private final boolean horizontal;

  @Override
  protected Dragger<StyledNode> createDragHandler()
  {
    return new Dragger.DragAdapter<StyledNode>(this)
    {
      // True when the pointer lies outside the thumb along the drag axis
      private boolean isHit(PointerEvent pointer)
      {
        if (horizontal)
        {
          float p = pointer.local.x;
          float y = content.getX() - baseX;
          return p < y || p > y + content.getWidth();
        }
        else
        {
          float p = pointer.local.y;
          float y = content.getY() - originY;
          return p < y || p > y + content.getHeight();
        }
      }

      @Override
      public void onEnd(PointerEvent pointer)
      {
        // The parent layout is notified once per gesture, at release; onDrag does not notify it.
        parentLayout.notifyChanged(ResizablePanel.this);
      }

      @Override
      public void onStart(PointerEvent pointer)
      {
        // Pressing off the thumb jumps the value to the pointer at once, while pressing on the
        // thumb waits for drag movement.
        super.onStart(pointer);
        if (isHit(pointer))
          onDrag(null, pointer.local);
      }

      @Override
      public boolean canDrag(PointerEvent pointer)
      {
        // The superclass result is ignored, so any press may start a drag.
        super.canDrag(pointer);
        return true;
      }

      @Override
      public void onDrag(Point s, Point e)
      {
        applyPosition(horizontal ? e.x : e.y);
      }
    };
  }

  /**
   * Maps a pointer coordinate to a value: offset from the track origin, clamped to [0, length],
   * scaled to the range extent, snapped to step if set, then shifted by the range start. With
   * length 200, start 0, extent 10 and step 1, offset 130 gives 6.5, which rounds to 7, and offset
   * 250 clamps to 200 and gives 10.
   */
  @Override protected void applyPosition(float pos)
  {
    final ValueRange r = contextHolder.get();
    final float vs = this.length;
    float v = horizontal ? pos - baseX : pos - originY;
    v = Math.max(Math.min(vs, v), 0);
    v = v / vs * r.extent;
    if (step != null)
    {
      float s = step;
      v = Math.round(v / s) * s;
    }

    value.onNext(r.start + v);
  }

  @Override protected void syncLayout()
  {
    // There is nothing to place until a layout pass with a positive size has built the track.
    if (content == null || handleShape == null)
      return;

    final ValueRange r = contextHolder.get();
    final float v = value.get();
    // The value's fraction of the range becomes a pixel offset; start 0, extent 10, value 5 and
    // length 200 give p = 100.
    final float ratio = (v - r.start) / r.extent;
    final float p = length * ratio;

    // The thumb moves by p from the track origin, while the track container starts p further along
    // and shrinks by p. It therefore covers only the part past the thumb.
    if (horizontal)
    {
      content.moveTo(baseX + p, baseY);
      handleShape.setX(startX + p);
      handleShape.setWidth(endX - p);
    }
    else
    {
      content.moveTo(originX, originY + p);
      handleShape.setY(startY + p);
      handleShape.setHeight(endY - p);
    }

    // The end fill grows with p, covering the track from its start up to the thumb.
    if (endHandleShape != null)
    {
      if (horizontal)
        endHandleShape.setWidth(p);
      else
        endHandleShape.setHeight(p);
    }
  }

  /**
   * max and gap are unused. A horizontal slider gets VerticalLayout, which lays the track along x.
   */
  @Override protected StyleContext<StyledNode>.Frame createLayout(float max, float gap)
  {
    return horizontal ? new VerticalLayout() : new HorizontalLayout();
  }

  protected class ResizeLayoutBase extends StyleContext<StyledNode>.Frame
  {
    /**
     * Style values are read once when the layout is created. maxExtent, the larger of the track
     * and fill thickness, feeds the cross-axis size in measure (3 with the default keys).
     */
    public final float maxLength = styleOf(MAX_LENGTH), lineWidth = styleOf(MIN_GAP), handleWidth = styleOf(HANDLE_SIZE),
        maxExtent = Math.max(lineWidth, handleWidth);

    public final Spacing startLine = styleOf(START_LINE), endLine = styleOf(END_LINE);
    public final Icon anchorLine = styleOf(ANCHOR);
    public final Icon handleLabel = styleOf(LABEL);

    /**
     * layout rebuilds every shape on each pass, so the previous ones are closed first. Each rect
     * is created together with its line shape, so one null check covers the pair (the rect's:
     * onDetach closes and clears it alone, and a reattached slider is laid out again).
     */
    protected void disposeShapes()
    {
      if (content != null)
        content.close();

      if (handleShape != null)
      {
        handleShape.close();
        startLineShape.close();
        handleShape = null;
        startLineShape = null;
      }

      if (endLineShape != null)
      {
        endHandleShape.close();
        endLineShape.close();
        endHandleShape = null;
        endLineShape = null;
      }
    }
  }

  protected class VerticalLayout extends ResizeLayoutBase
  {
    /**
     * The size is the length plus half the thumb width along x, and across it is the larger of
     * maxExtent and the thumb height; with the defaults and a 20×20 thumb that is 210 by 20.
     */
    @Override public Size measure(float mW, float mH)
    {
      return new Size(maxLength + anchorLine.getWidth() * 0.5f,
          Math.max(maxExtent, anchorLine.getHeight()));
    }

    @Override
    public void layoutChildren(float x, float y, float width, float height)
    {
      disposeShapes();

      float dlw = anchorLine.getWidth();
      float dlh = anchorLine.getHeight();
      // Subtracting the thumb width keeps its center inside the area: it travels from x + dlw/2 to
      // x + width - dlw/2.
      length = width - dlw;
      baseX = x + dlw / 2;
      baseY = height / 2 + y;
      bodyContainer.add(content = anchorLine.createDrawable().setDepth(1));
      // A handle label shifts the thumb's origin to the label's size; otherwise the thumb is
      // centered on its position.
      if (handleLabel == null)
        content.setOrigin(dlw / 2, dlh / 2);
      else
        content.setOrigin(handleLabel.getWidth(), handleLabel.getHeight());

      // Zero-size passes build no track and leave handleShape null, so syncLayout returns early.
      if (width > 0 && height > 0)
      {
        endX = width - 0.5f * dlw;
        startX = x + dlw * 0.25f;
        float trackHeight = lineWidth + 2;
        handleShape = new Container(endX, trackHeight);
        handleShape.setDepth(-9);
        handleShape.setTranslation(startX, (height - trackHeight) / 2 + y);
        bodyContainer.add(handleShape);
        startLineShape = Spacing.create(startLine, new Size(endX, lineWidth));
        startLineShape.draw(handleShape, 0, 1, 0);

        if (endLine != null)
        {
          float fillHeight = handleWidth + 2;
          endHandleShape = new Container(endX, fillHeight);
          endHandleShape.setDepth(-8);
          endHandleShape.setTranslation(startX, y + (height - fillHeight) / 2);
          bodyContainer.add(endHandleShape);
          endLineShape = Spacing.create(endLine, new Size(endX, handleWidth));
          endLineShape.draw(endHandleShape, 0, 1, 0);
        }
      }

      // Places the thumb and fills from the current value right after they are rebuilt.
      ResizablePanel.this.syncLayout();
    }
  }

  /**
   * Mirrors VerticalLayout with the axes swapped, so the track runs along y from originY, centered
   * at originX.
   */
  protected class HorizontalLayout extends ResizeLayoutBase
  {
    @Override public Size measure(float mW, float mH)
    {
      return new Size(Math.max(maxExtent, anchorLine.getWidth()),
          maxLength + anchorLine.getHeight() * 0.5f
      );
    }

    @Override
    public void layoutChildren(float x, float y, float width, float height)
    {
      disposeShapes();

      float dlw = anchorLine.getWidth();
      float dlh = anchorLine.getHeight();
      length = height - dlh;
      originY = y + dlh / 2;
      originX = width / 2 + x;
      bodyContainer.add(content = anchorLine.createDrawable().setDepth(1));
      if (handleLabel == null)
        content.setOrigin(dlw / 2, dlh / 2);
      else
        content.setOrigin(handleLabel.getWidth(), handleLabel.getHeight());

      if (width > 0 && height > 0)
      {
        endY = height - 0.5f * dlh;
        startY = y + dlh * 0.25f;
        float trackWidth = lineWidth + 2;
        handleShape = new Container(trackWidth, endY);
        handleShape.setDepth(-9);
        handleShape.setTranslation((width - trackWidth) / 2 + x, startY);
        bodyContainer.add(handleShape);
        startLineShape = Spacing.create(startLine, new Size(lineWidth, endY));
        startLineShape.draw(handleShape, 1, 0, 0);

        if (endLine != null)
        {
          float fillWidth = handleWidth + 2;
          endHandleShape = new Container(fillWidth, endY);
          endHandleShape.setDepth(-8);
          endHandleShape.setTranslation(x + (width - fillWidth) / 2, startY);
          bodyContainer.add(endHandleShape);
          endLineShape = Spacing.create(endLine, new Size(handleWidth, endY));
          endLineShape.draw(endHandleShape, 1, 0, 0);
        }
      }

      ResizablePanel.this.syncLayout();
    }
  }

  /**
   * The defaults are a track length of 200, a track line thickness of 1 (lineWidth) and an end
   * fill thickness of 3 (handleWidth).
   */
  public static final StyleKey<Float> MAX_LENGTH = StyleKey.createKey(true, 200.0f),
      MIN_GAP = StyleKey.createKey(true, 1.0f), HANDLE_SIZE = StyleKey.createKey(true, 3.0f);
}
