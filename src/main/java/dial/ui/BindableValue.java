package dial.ui;

import reactive.Observables;
import reactive.Subscription;

/**
 * An int value whose every change (addChangeListener) and whose value when a drag is released
 * (addReleaseListener) observers receive.
 */
public interface BindableValue<T>
{

  public abstract void setValue(int i);

  public abstract Subscription addReleaseListener(Observables.Observer<T> observer);

  public abstract Subscription addChangeListener(Observables.Observer<T> observer);

  public abstract int getValue();
}
