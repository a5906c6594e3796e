/*
 * Checks app start under Robolectric. The manifest's application is an AndroidApp whose
 * appContainer is the shared AppContext and whose job manager is set. The launcher intent resolves
 * to LoginActivity, which shows all three form views. A LoginActivity that is not the task root
 * finishes during create.
 */
package com.jalrerio.cloudapp.android;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.AppContext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFromTheManifestAndShowsTheLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApp);
        AndroidApp app = (AndroidApp) RuntimeEnvironment.getApplication();
        assertSame(app.appContainer, AppContext.getInstance());
        assertNotNull(app.jobManager);

        // The launch intent is resolved from the manifest, so this confirms that LoginActivity is
        // the launcher entry.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), main.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        for (int id : new int[] {R.id.name_input, R.id.email_input, R.id.submit_button}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSecondLauncherInstanceFinishesAtOnce() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class, main);
        // The activity is marked as not the task root before create runs, and that is the
        // condition under which it finishes at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
    }
}
