package wrappers;

import android.os.IBinder;
import android.os.IInterface;

import binder.RemoteProxy;
import binder.RemoteStub;

/**
 * A binder that carries an object of this process. Only the process that wrapped the object can
 * unwrap it.
 */
public interface ObjectWrapper extends IInterface {
  String DESCRIPTOR = "wrappers.ObjectWrapper";

  static ObjectWrapper wrap(Object value) {
    return new Stub(value);
  }

  /** Throws IllegalArgumentException for a wrapper made in another process. */
  static Object unwrap(ObjectWrapper wrapper) {
    IInterface local = wrapper.asBinder().queryLocalInterface(DESCRIPTOR);
    if (local instanceof Stub) {
      return ((Stub) local).value;
    }
    throw new IllegalArgumentException("Wrapped object is not local to this process");
  }

  final class Stub extends RemoteStub implements ObjectWrapper {
    private final Object value;

    private Stub(Object value) {
      super(DESCRIPTOR);
      this.value = value;
    }

    public static ObjectWrapper asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof ObjectWrapper) {
        return (ObjectWrapper) local;
      }
      return new Proxy(binder);
    }
  }

  final class Proxy extends RemoteProxy implements ObjectWrapper {
    private Proxy(IBinder remote) {
      super(remote, DESCRIPTOR);
    }
  }
}
