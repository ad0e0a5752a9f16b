/*
 * Checks SplashActivity, its app-open ad and its timer. Each test starts the application through
 * startProcess, and tearDown ends the process. The three tests cover an ad that is shown, an ad
 * that fails to load because its unit is empty, and an ad that is never requested because the
 * stored click limit is reached. In the first two tests MainActivity opens and nothing more opens
 * in the next ten seconds. In the third, MainActivity opens only when the stored timer runs out.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.assertOpened;
import static com.jalleza.videodownloader.AppTestSupport.endProcess;
import static com.jalleza.videodownloader.AppTestSupport.idle;
import static com.jalleza.videodownloader.AppTestSupport.reports;
import static com.jalleza.videodownloader.AppTestSupport.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalleza.videodownloader.data.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * The launcher's splash, its app-open ad and its timer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {

    @After
    public void tearDown() throws Exception {
        endProcess();
    }

    @Test
    public void launcherSplashShowsAppOpenAdOnItsResponseAndOpensMainWhenDismissed() throws Exception {
        MyApplication app = startProcess();
        app.getYandexMetrika().setMode("full");
        // The launcher intent resolves to the splash, so the screen starts as it does when the
        // icon is tapped.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle();

        assertTrue(reports(), reports().contains("event: AppOpen_show_placement appopen main splash"));
        assertOpened(MainActivity.class);
        // The shared manager shows no more app-open ads once the splash has moved on.
        assertFalse(app.appOpenManager.isEnable());
        // Once the ad was shown, the splash timer opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashOpensMainAtOnceWhenTheAdFailsToLoad() throws Exception {
        // The ad unit is a static setting shared across tests, so it is restored in finally.
        String unit = Constants.getAppOpenAdUnit();
        Constants.setAppOpenAdUnit("");
        try {
            MyApplication app = startProcess();
            Robolectric.buildActivity(SplashActivity.class).setup();
            idle();
            assertOpened(MainActivity.class);
            // Nor does the timer open it again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Constants.setAppOpenAdUnit(unit);
        }
    }

    @Test
    public void splashOpensMainAfterTheStoredTimerWhenNoAdMayShow() throws Exception {
        MyApplication app = startProcess();
        // Three app-open ads clicked within the click limit's window: no ad is requested.
        app.getSharedPreferences("placement appopen main splash", Context.MODE_PRIVATE).edit()
                .putString("config", "3 0 0").commit();
        // A splashTimerTime of 1 acts as one second: nothing opens at 900 ms, and MainActivity has
        // opened by 1100 ms.
        app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putInt("splashTimerTime", 1).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpened(MainActivity.class);
    }
}
