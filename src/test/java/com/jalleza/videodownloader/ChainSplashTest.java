/*
 * Drives FilesActivity as the chain splash and follows it to DoneActivity, checking the mode that
 * DoneActivity is given and where its back button leads. Each test starts from a fresh process
 * state via startProcess and leaves it via endProcess, so the process lifecycle and app-open ad
 * state do not leak between tests. The chain helper runs the splash, waits for its ad to be shown
 * and dismissed, asserts that DoneActivity was opened with the expected mode, and builds that
 * screen. The mode was -1 when the app started the chain itself, 0 when another app did, and 1 for
 * a link.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.assertOpened;
import static com.jalleza.videodownloader.AppTestSupport.endProcess;
import static com.jalleza.videodownloader.AppTestSupport.idle;
import static com.jalleza.videodownloader.AppTestSupport.reports;
import static com.jalleza.videodownloader.AppTestSupport.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jalleza.videodownloader.data.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * FilesActivity, the chain splash for links and other apps, and DoneActivity at its end.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChainSplashTest {

    /**
     * A package name that exists only where a test registers it with the shadow package manager.
     */
    private static final String PARTNER = "com.example.partner";
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = startProcess();
        // The metrics mode is set to full before each test, and the report checks below run under
        // it.
        app.getYandexMetrika().setMode("full");
    }

    @After
    public void tearDown() throws Exception {
        endProcess();
    }

    /**
     * Runs the chain splash, whose app-open ad is shown and dismissed, and then the DoneActivity it
     * opens; returns that.
     */
    private DoneActivity chain(Intent intent, int mode) {
        // setClass redirects the caller's intent, extras, action and data included, to
        // FilesActivity. setup() then takes the screen through to resumed.
        Robolectric.buildActivity(FilesActivity.class, intent.setClass(app, FilesActivity.class)).setup();
        idle();
        Intent done = assertOpened(DoneActivity.class);
        // The default of 9 differs from every expected mode, so a missing extra fails instead of
        // passing by chance.
        assertEquals(mode, done.getIntExtra("mode", 9));
        return Robolectric.buildActivity(DoneActivity.class, done).setup().get();
    }

    @Test
    public void chainStartedByTheAppItselfGoesOnToMain() {
        DoneActivity done = chain(new Intent(), -1);
        assertOpened(MainActivity.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void timerThatFiresBeforeTheAdMovesOnOnlyOnce() throws Exception {
        int seconds = Constants.getChainSplashTimerTime();
        // A zero-second timer fires at once, before the ad is dismissed, so both paths try to move
        // on.
        Constants.setChainSplashTimerTime(0);
        try {
            Robolectric.buildActivity(FilesActivity.class).setup();
            // Real time is allowed to pass before the main looper is idled, so the timer has fired
            // by then.
            Thread.sleep(200);
            idle();
            assertOpened(DoneActivity.class);
            // No second screen was started, so only one of the timer and the ad dismissal led on
            // to DoneActivity.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // The timer length is a static setting, so it is restored even if an assertion fails.
            Constants.setChainSplashTimerTime(seconds);
        }
    }

    @Test
    public void chainFromAnotherAppReportsItsParamsAndReturnsToThatApp() {
        ComponentName partner = new ComponentName(PARTNER, PARTNER + ".Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(partner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter makes the partner package resolvable as a launchable app, which is
        // what the back button needs to return to it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(partner, launcher);

        DoneActivity done = chain(new Intent().putExtra("pkg", PARTNER).putExtra("src", "menu"), 0);
        // The params event carries the intent's pkg and src extras. With no VIEW link, webmode is
        // MODE_ABC and scheme is the text "null".
        assertTrue(reports(), reports().contains("event: params = {\"pkg\":\"" + PARTNER
                + "\", \"src\":\"menu\",\"webmode\":\"MODE_ABC\", \"scheme\":\"null\"}"));
        done.findViewById(R.id.backToApp).performClick();
        assertEquals(partner, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(done.isFinishing());
    }

    @Test
    public void chainFromALinkIsWebModeAndReturnsToMainWhenThatAppIsMissing() {
        // A VIEW intent with a jvideo link gives mode 1 and MODE_WEB. The partner named in pkg is
        // not registered in this test, so going back falls through to MainActivity.
        DoneActivity done = chain(new Intent(Intent.ACTION_VIEW, Uri.parse("jvideo://open"))
                .putExtra("pkg", PARTNER), 1);
        assertTrue(reports(), reports().contains("\"webmode\":\"MODE_WEB\", \"scheme\":\"jvideo\"}"));
        done.findViewById(R.id.backToApp).performClick();
        assertOpened(MainActivity.class);
    }
}
