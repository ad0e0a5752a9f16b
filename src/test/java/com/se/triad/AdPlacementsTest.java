/*
 * Drives each ad manager through loading, showing and dismissal, recording every callback in order
 * in a RecordedEvents list and asserting that exact order. Results arrive as queued main-looper
 * work, so each step is followed by idle() before the list is checked. The splash and main-screen
 * behaviour is imitated by anonymous RecordedEvents subclasses that call back into the manager
 * from inside a callback. The app-open manager is kept in a field so tearDown can remove it from
 * the process lifecycle.
 */
package com.se.triad;

import static com.se.triad.RecordedEvents.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalleza.videodownloader.R;
import com.se.triad.managers.admob.AdMobAppOpenManager;
import com.se.triad.managers.admob.AdMobBannerManager;
import com.se.triad.managers.admob.AdMobInRewardedManager;
import com.se.triad.managers.admob.AdMobInterstitialManager;
import com.se.triad.managers.admob.AdMobNativeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Each ad placement loaded, shown and heard through its listener, as the screens
 * use them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    /**
     * The Robolectric application, cast to the app's own class, which every manager takes as its
     * context.
     */
    private TriadApplication app;
    /**
     * Listener for tests that need no callback of their own; JUnit 4 builds a new test object per
     * method, so each test starts with an empty list.
     */
    private final RecordedEvents events = new RecordedEvents();
    /**
     * Set only by the app-open test, so tearDown detaches exactly that manager; null in the other
     * tests.
     */
    private AdMobAppOpenManager appOpen;

    @Before
    public void setUp() {
        app = (TriadApplication) RuntimeEnvironment.getApplication();
        // Drains work queued while the application started, before any manager exists.
        idle();
    }

    @After
    public void tearDown() {
        // The process lifecycle outlives the test: later tests must not reach this manager.
        if (appOpen != null) ProcessLifecycleOwner.get().getLifecycle().removeObserver(appOpen);
    }

    private Activity startActivity() {
        // setup() takes the activity through create, start and resume; idling afterwards leaves a
        // quiet queue for the events that follow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void appOpenAdLoadsOnForegroundAndShowsOverTheNamedActivity() throws Exception {
        AdMobAppOpenManager manager = new AdMobAppOpenManager(app, "app-open-unit", "splash placement");
        // Stored at once, so tearDown detaches it even if a later assertion fails.
        appOpen = manager;
        Activity activity = startActivity();
        // Static: clear what an earlier test may have left.
        Field showing = AdMobAppOpenManager.class.getDeclaredField("isShowingAd");
        // Passing null as the target to setBoolean works only because the field is static.
        showing.setAccessible(true);
        showing.setBoolean(null, false);
        // The manager loads only while the current activity's local class name matches this name,
        // as the rules test shows, so it must match the started activity.
        manager.setActivityName(activity.getLocalClassName());
        // As the splash does: show the ad when its response arrives (here only the first one).
        RecordedEvents heard = new RecordedEvents() {
            @Override
            public void onGetResponse(String response) {
                super.onGetResponse(response);
                // The reload after dismissal sends a second response; the guard keeps that one
                // from showing again, so the next assertion's list ends with it.
                if (!list.contains("show")) manager.show();
            }
        };
        manager.setEvents(heard);

        manager.onStart(); // the process lifecycle's ON_START, with no ad yet: it loads one
        // Only "start" before idle: the load result is queued, not delivered inline.
        assertEquals(List.of("start"), heard.list);
        idle();
        // Dismissed, it starts loading the next ad before telling the listener.
        assertEquals(List.of("start", "loaded", "response", "show", "impression", "paid", "start", "dismiss",
                "loaded", "response"), heard.list);
        // The ad loaded after dismissal is kept; it is what the next onStart shows without a new
        // "start".
        assertTrue(manager.isAdAvailable());

        // Cleared so the next assertion covers only the second foreground.
        heard.list.clear();
        manager.onStart(); // the next foreground shows the ad loaded before
        idle();
        // No leading "start": the stored ad shows straight away, and dismissing it again loads the
        // next one.
        assertEquals(List.of("show", "impression", "paid", "start", "dismiss", "loaded", "response"), heard.list);
    }

    @Test
    public void interstitialLoadsShowsOnceAndIsGoneWhenDismissed() {
        Activity activity = startActivity();
        // Enabled, with no request interval and a limit of 3 clicks in 12 hours (43200 seconds),
        // so none of the init guards in ManagerRulesTest stop the load.
        AdMobInterstitialManager manager = new AdMobInterstitialManager(app, "interstitial-unit", "Ready.Interstitial placement");
        manager.enable(true);
        manager.setAdRequestTime(0);
        manager.setClickLimit(3, 12 * 60 * 60);
        manager.setEvents(events);
        manager.init();
        idle();
        // init loads at once, but nothing is shown until show() is called.
        assertEquals(List.of("start", "loaded", "response"), events.list);
        assertTrue(manager.isLoaded());

        manager.show(activity);
        idle();
        manager.show(activity); // nothing left to show
        idle();
        // A single show run: the second show() adds nothing, not even "failedshow", and no new
        // load follows "dismiss".
        assertEquals(List.of("start", "loaded", "response", "show", "impression", "paid", "dismiss"), events.list);
        assertFalse(manager.isLoaded());
    }

    @Test
    public void rewardedInterstitialGivesTheRewardOnlyOnceLoaded() {
        Activity activity = startActivity();
        AdMobInRewardedManager manager = new AdMobInRewardedManager(app, "rewarded-unit", "Rewarded placement");
        manager.setEvents(events);
        // show() before init() only reports "notready" and starts no load.
        manager.show(activity); // nothing loaded yet
        manager.init();
        idle();
        manager.show(activity);
        idle();
        // The reward comes after "paid" and before "dismiss", with amount 1 and type "reward".
        assertEquals(List.of("notready", "start", "loaded", "response", "show", "impression", "paid",
                "reward 1 reward", "dismiss"), events.list);
        assertEquals(1, manager.getRewardAmount());
        assertEquals("reward", manager.getRewardType());
    }

    @Test
    public void bannerLoadsInItsViewAndReportsTheImpression() {
        Activity activity = startActivity();
        AdMobBannerManager manager = new AdMobBannerManager(app, "banner-unit", "Banner placement");
        manager.setActivity(activity, AdMobBannerManager.SMALL_BANNER);
        manager.setEvents(events);
        manager.init();
        // False straight after init: the result is delivered only when idle() runs the queued
        // load.
        assertFalse(manager.isLoaded());
        idle();
        // A banner reports impression and paid on its own once loaded, with no show() call.
        assertEquals(List.of("start", "loaded", "response", "impression", "paid"), events.list);
        assertTrue(manager.isLoaded());
    }

    @Test
    public void nativeAdBindsItsHeadlineAndCallToActionIntoTheView() {
        Activity activity = startActivity();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // Inflated with no parent; the onLoaded callback below adds it to frame.
        NativeAdView view = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_layout_small, null);
        AdMobNativeManager manager = new AdMobNativeManager(app, "native-unit", "Main.Native placement");
        // As the main screen does on onLoaded.
        RecordedEvents heard = new RecordedEvents() {
            @Override
            public void onLoaded() {
                super.onLoaded();
                // The ids name views inside the inflated layout; they are registered after the ad
                // loads, and impression and paid follow once the view is in frame.
                manager.setTitle(R.id.ad_headline);
                manager.setIcon(R.id.ad_app_icon);
                manager.setRating(R.id.ad_stars);
                manager.setButton(R.id.ad_call_to_action);
                frame.addView(manager.getNativeAd());
            }
        };
        // This overload also takes the activity and the ad view, which the other managers'
        // setEvents do not.
        manager.setEvents(activity, view, heard);
        manager.init();
        idle();
        assertEquals(List.of("start", "loaded", "response", "impression", "paid"), heard.list);
        // getNativeAd() returned the very view passed to setEvents.
        assertSame(view, frame.getChildAt(0));
        TextView headline = view.findViewById(R.id.ad_headline);
        // Each id set in onLoaded becomes the ad view's headline or call-to-action view, filled
        // with the loaded ad's text.
        assertSame(headline, view.getHeadlineView());
        assertEquals("Advertisement", headline.getText().toString());
        TextView button = view.findViewById(R.id.ad_call_to_action);
        assertSame(button, view.getCallToActionView());
        assertEquals("Open", button.getText().toString());
        // The ad has no icon and no rating: their views are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_stars).getVisibility());
    }
}
