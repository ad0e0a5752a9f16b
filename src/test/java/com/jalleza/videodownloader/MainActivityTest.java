/*
 * Checks MainActivity's three buttons, its native ad and Back. Continue mode is switched on by
 * writing "isContinue" to the "app_data" preferences. In plain mode each button opens its screen
 * or closes it, and the ad container holds one shown NativeAdView. In continue mode the container
 * stays invisible and empty, and every action starts MyService and finishes the screen without
 * opening another.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.app;
import static com.jalleza.videodownloader.AppTestSupport.assertOpened;
import static com.jalleza.videodownloader.AppTestSupport.idle;
import static com.jalleza.videodownloader.AppTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalleza.videodownloader.ms.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The main screen, in plain and in continue mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startAndFileListOpenTheirScreensCloseLeavesAndTheNativeAdShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup nativeAd = main.findViewById(R.id.nativeAd);
        assertEquals(1, nativeAd.getChildCount());
        assertTrue(nativeAd.getChildAt(0) instanceof NativeAdView && nativeAd.getChildAt(0).isShown());

        // Each press is reported when it happens.
        app().getYandexMetrika().setMode("full");
        // Clearing the log leaves only the events of the presses that follow, so the whole of
        // reports can be matched.
        ShadowLog.reset();
        main.findViewById(R.id.start).performClick();
        assertEquals("event: MainActivity.PRESS_Start\n", reports());
        assertOpened(DownloadActivity.class);
        main.findViewById(R.id.file_list).performClick();
        assertOpened(ListActivity.class);
        main.findViewById(R.id.close).performClick();
        assertTrue(main.isFinishing());
        // Outside continue mode Close starts no service.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void inContinueModeEveryButtonAndBackActivateTheServiceAndClose() {
        app().getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putBoolean("isContinue", true).commit();
        // NO_ID stands for Back, which is handled separately below; a new screen is built for each
        // action, since each action finishes the screen.
        for (int button : new int[]{R.id.start, R.id.file_list, R.id.close, View.NO_ID}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            assertEquals(View.INVISIBLE, main.findViewById(R.id.nativeAd).getVisibility());
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.nativeAd)).getChildCount());

            if (button == View.NO_ID) main.onBackPressed();
            else main.findViewById(button).performClick();
            assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            assertTrue(main.isFinishing());
            // No screen is opened, so starting the service and finishing are the only effects.
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
    }
}
