/*
 * Builds a Firebase ComponentRuntime that runs tasks on the calling thread and registers the
 * application Context, then adds version entries: a fixed entry given twice, one read from the
 * Context and Kotlin's version. The test checks that the Describable it yields lists each
 * name/version pair once, separated by spaces.
 */
package app.registry;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionInfoTest {
  @Test
  public void describesFixedAndContextEntriesOnce() {
    ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
        .addComponent(Component.of(RuntimeEnvironment.getApplication(), Context.class))
        .addComponent(VersionInfo.component())
        .addComponent(VersionRegistrations.entryRegistration("fire", "1.0"))
        .addComponent(VersionRegistrations.entryRegistration("fire", "1.0"))
        .addComponent(VersionRegistrations.contextRegistration("app", Context::getPackageName))
        .addComponent(VersionRegistrations.entryRegistration("kotlin", KotlinVersionInfo.currentKotlinVersion()))
        .build();
    String described = runtime.get(Describable.class).describe();
    Set<String> pairs = new HashSet<>(Arrays.asList(described.split(" ")));
    // Three space-separated parts show the duplicate was dropped; the description itself is the
    // failure message.
    assertEquals(described, 3, described.split(" ").length);
    // Comparing as a set ignores the order of the pairs.
    assertEquals(Set.of("fire/1.0", "app/" + RuntimeEnvironment.getApplication().getPackageName(),
        "kotlin/" + kotlin.KotlinVersion.CURRENT), pairs);
  }
}
