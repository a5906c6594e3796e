/*
 * Arranges visible children left to right in rows, and starts a new row when the next child would
 * pass the available width. computeSize and layoutChildren both call layoutLines, which measures
 * each child and records in a Line each row's size and the child index where that row ends.
 * layoutChildren then walks those rows and measures each child again with the same width limit so
 * its positions match the rows, and offsets each child inside its row by the alignment setting.
 */
package app.layout;

import geom.Bounds;
import geom.Size;

import java.util.ArrayList;
import java.util.List;

import style.Layout;
import style.StyleContext;
import style.StyleKey;
import style.StyleParent;

public class FlowLayout extends Layout
{
  /** The layout data of a child placed in the flow like any other. */
  public static final Data DEFAULT=new Data();

  protected float spacing=5;
  protected float lineSpacing=5;
  /**
   * When set, this replaces the available width in both passes, so rows wrap at this width
   * whatever the parent offers.
   */
  protected Float fixedWidth;
  /**
   * Vertical position of a child inside its row; null makes each child as tall as its row.
   */
  protected StyleKey.VerticalPos alignment=StyleKey.VerticalPos.CENTER;

  @Override
  public Size computeSize(StyleParent<?> parent, float maxWidth, float maxHeight) {
    Line line=layoutLines(parent, maxWidth, maxHeight);
    return line.lineSize;
  }

  @Override
  public void layoutChildren(StyleParent<?> parent, float x, float y, float maxWidth, float maxHeight) {
    final StyleKey.HorizontalAlign horizAlign=styleOf(parent, StyleKey.horizontalAlign);
    final StyleKey.VerticalPos vertAlign=styleOf(parent, StyleKey.verticalAlign);

    Line line=layoutLines(parent, maxWidth, maxHeight);

    int nextLine=0, firstChild=0;
    // The whole block of rows is placed vertically once, using the summed height from
    // line.lineSize.
    float py=y+vertAlign.align(line.lineSize.height, maxHeight);

    for(int i=0, numLines=line.lineCounts.size(); i<numLines; i++)
    {
      Size lineSz=line.lineItems.get(i);
      float px=x+horizAlign.align(lineSz.width, maxWidth);
      nextLine=line.lineCounts.get(i);
      // firstChild carries over between rows, so each row resumes at the index where the previous
      // row ended; invisible children are skipped but still counted in those indices.
      for(; firstChild<nextLine; firstChild++)
      {
        StyleContext<?> child=parent.getChild(firstChild);
        if(!child.isVisible())
          continue;

        Bounds sz=measureChild(child, fixedWidth!=null ? fixedWidth : maxWidth, maxHeight);
        if(alignment==null)
          placeChild(child, px, py, sz.getWidth(), lineSz.getHeight());
        else
          placeChild(child, px, py+alignment.align(sz.getHeight(), lineSz.getHeight()), sz.getWidth(), sz.getHeight());

        px+=sz.getWidth()+spacing;
      }

      py+=lineSpacing+lineSz.height;
    }
  }

  protected Line layoutLines(StyleParent<?> parent, float maxWidth, float maxHeight)
  {
    Line line=new Line();
    Size lineSz=new Size();

    if(fixedWidth!=null)
      maxWidth=fixedWidth;

    int numChildren=parent.getChildCount();
    for(int j=0; j<numChildren; j++)
    {
      StyleContext<?> child=parent.getChild(j);
      if(!child.isVisible())
        continue;

      Bounds sz=measureChild(child, maxWidth, maxHeight);

      // start a new line when the child no longer fits
      if(lineSz.width>0 && maxWidth>0 && lineSz.width+spacing+sz.getWidth()>maxWidth) {
        // With width 100, spacing 5 and child widths 40, 40, 30, the row grows to 40 and then 85;
        // 120 would pass 100, so the row ends at index 2 and the third child starts row two. A
        // maxWidth of zero turns wrapping off.
        line.addLine(j, lineSz);
        lineSz=new Size(sz);
      }
      else {
        lineSz.width+=(lineSz.width>0 ? spacing : 0)+sz.getWidth();
        lineSz.height=Math.max(sz.getHeight(), lineSz.height);
      }
    }

    // The last row ends at the child count, which covers trailing invisible children.
    line.addLine(parent.getChildCount(), lineSz);
    return line;
  }

  public class Line
  {
    public Size lineSize=new Size();
    public List<Size> lineItems=new ArrayList<>();
    // exclusive end child index of each line
    public List<Integer> lineCounts=new ArrayList<>();

    protected void addLine(int lineCount, Size line) {
      // A row with zero width and height is dropped, for example when no child is visible, so
      // empty layouts report a zero size.
      if(line.height==0 && line.width==0)
        return;

      lineCounts.add(lineCount);
      lineItems.add(line);

      // Row heights add up with lineSpacing between them, and the width is that of the widest row.
      lineSize.height+=(lineSize.height>0 ? lineSpacing : 0)+line.height;
      lineSize.width=Math.max(lineSize.width, line.width);
    }
  }

  public FlowLayout setSpacing(float spacing) {
    // Sets both the gap between children and the gap between rows.
    this.lineSpacing=this.spacing=spacing;
    return this;
  }

  public FlowLayout setSpacingXY(float spacing, float lineSpacing) {
    this.spacing=spacing;
    this.lineSpacing=lineSpacing;
    return this;
  }

  public FlowLayout clearAlignment() {
    alignment=null;
    return this;
  }

  public FlowLayout setFixedWidth(float width) {
    fixedWidth=width;
    return this;
  }
}
