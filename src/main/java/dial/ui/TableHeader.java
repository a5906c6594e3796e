package dial.ui;

import style.Behavior;
import style.Element;
import style.StyleSet;

/**
 * Styles come from static fields. setStyles does not restyle existing headers until applyStyle
 * runs.
 */
public class TableHeader extends Label
{
  private static StyleSet readonlyStyle, regularStyle;

  public TableHeader()
  {
    this(true);
  }
  public static void setStyles(StyleSet regular, StyleSet readonly)
  {
    regularStyle = regular;
    readonlyStyle = readonly;
  }

  public void applyStyle(boolean readOnly)
  {
    setStyle(readOnly ? readonlyStyle : regularStyle);
  }

  @Override
  protected Behavior<Element> createBehavior()
  {
    return new Behavior<>(this);
  }

  public TableHeader(boolean readOnly)
  {
    super("");
    applyStyle(readOnly);
  }
}
