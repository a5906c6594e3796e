/*
 * A label styled from one of two shared style sets, chosen by a read-only flag, that forwards each
 * click to a single change listener, passing itself. The sets are static, so setStyles affects
 * headers styled after the call, not those already styled.
 */
package dial.ui;

import reactive.Observables;
import scene.PointerEvent;
import style.Behavior;
import style.Element;
import style.StyleSet;

public class TableHeader extends Label
{
  private static StyleSet readonlyStyle, regularStyle;
  private Observables.Observer<? super Element> changeListener;

  public TableHeader()
  {
    // With no argument the header takes the read-only style.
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
    return new Behavior<Element>(this)
    {
      @Override public void onClick(PointerEvent event)
      {
        if (changeListener != null)
          changeListener.onChanged(TableHeader.this);
      }
    };
  }

  /** Shows the value's text. */
  public TableHeader setValue(Object value)
  {
    setText(String.valueOf(value));
    return this;
  }

  /** Gets the taps on the header. */
  public TableHeader addChangeListener(Observables.Observer<? super Element> listener)
  {
    // Any earlier listener is replaced, and null stops forwarding.
    changeListener = listener;
    return this;
  }

  public TableHeader(boolean readOnly)
  {
    super("");
    applyStyle(readOnly);
  }
}
