/*
 * Checks the splash screen's routing. It waits about 3 s and finishes, then starts the builder on
 * a first run, or the menu once the firstTime flag in DATA is false.
 */
package spy.conversation.whatsappfakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTest {

    /** Starts the app as the launcher does and returns the activity that the splash routes to. */
    private Intent launch() throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Sleeps of 2.5 s and then 1.5 s bracket the 3 s delay: nothing is started at 2.5 s, and
        // by 4 s the splash is finishing.
        Thread.sleep(2500);
        assertNull("routed before 3 s", shadowOf(app).getNextStartedActivity());
        Thread.sleep(1500);
        assertTrue(splash.isFinishing());
        return shadowOf(app).peekNextStartedActivity();
    }

    @Test
    public void firstRunGoesToTheBuilderWithItsTutorial() throws Exception {
        assertEquals(BuilderActivity.class.getName(), launch().getComponent().getClassName());
        next(BuilderActivity.class);
        // A first run starts the builder with its tutorial overlays active.
        assertTrue(Tutorial.isShowCaseActive);
    }

    @Test
    public void aSplashRebuiltDuringItsWaitRoutesOnce() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Thread.sleep(1000);
        // recreate tears down and rebuilds the splash one second into its wait; after the
        // remaining time, exactly one activity must have been started.
        splash.recreate();
        Thread.sleep(4000);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull("routed twice", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterRunsGoToTheMenu() throws Exception {
        app.getSharedPreferences("DATA", 0).edit().putBoolean("firstTime", false).commit();
        assertEquals(MenuActivity.class.getName(), launch().getComponent().getClassName());
        // Clears the queue from the first launch, so the second launch's assertion reads its own
        // start.
        shadowOf(app).clearNextStartedActivities();
        app.getSharedPreferences("DATA", 0).edit().putBoolean("firstTime", true).commit();
        assertEquals(BuilderActivity.class.getName(), launch().getComponent().getClassName());
    }
}
