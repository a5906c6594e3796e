/*
 * Checks that KindRouter hands each Action to the handler for its type, passing the boolean flag
 * along, and that route returns true for both types.
 */
package app.routing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.actions.Action;

public class KindRouterTest {
  @Test
  public void routesBySourceType() {
    List<String> routed = new ArrayList<>();
    // The list records which handler ran and with which flag; the expected order below proves each
    // action reached exactly one handler.
    KindRouter router = new KindRouter((a, c) -> routed.add("java " + c), (a, c) -> routed.add("native " + c));
    assertTrue(router.route(new Action(() -> Action.Type.NATIVE), true));
    assertTrue(router.route(new Action(() -> Action.Type.JAVA), false));
    assertEquals(List.of("native true", "java false"), routed);
  }
}
