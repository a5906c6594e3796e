package dial.ui;

import reactive.EventSource;
import reactive.Subscription;

/**
 * An int value whose changes observers receive between bind and unbind.
 */
public interface BindableValue<T>
{

  public abstract void setValue(int i);

  public abstract Subscription bind(EventSource.Observer<T> observer);

  public abstract Subscription unbind(EventSource.Observer<T> observer);

  public abstract int getValue();
}
