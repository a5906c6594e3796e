package dial.ui;

import reactive.Observables;
import reactive.Subscription;

/**
 * An int value whose changes observers receive between bind and unbind.
 */
public interface BindableValue<T>
{

  public abstract void setValue(int i);

  public abstract Subscription bind(Observables.Observer<T> observer);

  public abstract Subscription unbind(Observables.Observer<T> observer);

  public abstract int getValue();
}
