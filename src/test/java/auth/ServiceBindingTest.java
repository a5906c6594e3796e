/*
 * Tests ServiceBindingManager against a context that records binds and never answers on its own,
 * so each test decides when the service connects. Callers sharing a config share one real bind: a
 * later caller is told at once when the bind is already connected, the same connection may not be
 * added twice, and a bind left unanswered for the timeout is reported as a disconnect naming the
 * service component. Each test builds its own manager with a 5000 ms timeout on the main looper.
 */
package auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceBindingTest {
  private static final ComponentName SERVICE = new ComponentName("other.app", "other.app.Service");
  private final ServiceSupervisor.ConnectionConfig config = new ServiceSupervisor.ConnectionConfig(SERVICE, Context.BIND_AUTO_CREATE);
  /**
   * told records every callback in order as the connection name plus the event; bound holds the
   * connections the context currently has bound.
   */
  private final List<String> told = new ArrayList<>();
  private final List<ServiceConnection> bound = new ArrayList<>();

  /** A context whose bindService is accepted but never answered. */
  private final Context silent = new ContextWrapper(RuntimeEnvironment.getApplication()) {
    // Returning itself keeps any getApplicationContext call on this recording context.
    @Override public Context getApplicationContext() { return this; }
    @Override public boolean bindService(Intent intent, ServiceConnection conn, int flags) { bound.add(conn); return true; }
    @Override public void unbindService(ServiceConnection conn) { bound.remove(conn); }
  };

  private ServiceConnection connection(String name) {
    return new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName c, IBinder b) { told.add(name + " connected"); }
      @Override public void onServiceDisconnected(ComponentName c) { told.add(name + " disconnected " + c.getClassName()); }
    };
  }

  @Test
  public void fansCallbacksOutAndJoinsLateConnections() {
    ServiceBindingManager manager = new ServiceBindingManager(silent, Looper.getMainLooper(), 5000);
    ServiceConnection a = connection("a");
    assertTrue(manager.bindService(config, a, "t"));
    // The test plays the system here, telling the one connection the manager gave the context that
    // the service is up.
    bound.get(0).onServiceConnected(SERVICE, new Binder());
    // b joins after the service connected and is told at once, with no second bind on the context,
    // as the size check shows.
    assertTrue(manager.bindService(config, connection("b"), "t"));
    assertEquals(List.of("a connected", "b connected"), told);
    assertEquals(1, bound.size());
    // Adding connection a again for the same config throws.
    assertThrows(IllegalStateException.class, () -> manager.bindService(config, a, "t"));

    // Idling well past the 5000 ms timeout adds no callback, because the bind was answered.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertEquals("no timeout once connected", 2, told.size());
  }

  @Test
  public void aBindWithoutAnswerTimesOut() {
    ServiceBindingManager manager = new ServiceBindingManager(silent, Looper.getMainLooper(), 5000);
    ServiceConnection a = connection("a");
    manager.bindService(config, a, "t");
    // At 4999 ms nothing has fired; one more millisecond reaches the 5000 ms timeout.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
    assertTrue(told.isEmpty());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    // The timeout reaches the caller as a disconnect carrying the service's class name.
    assertEquals(List.of("a disconnected other.app.Service"), told);

    // Unbinding after the timeout still removes the connection from the context; a second unbind
    // of the same connection throws.
    manager.unbindService(config, a, "t");
    assertTrue(bound.isEmpty());
    assertThrows(IllegalStateException.class, () -> manager.unbindService(config, a, "t"));
  }
}
