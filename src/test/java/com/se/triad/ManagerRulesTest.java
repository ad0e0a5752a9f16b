/*
 * Checks how analytics reports are titled, which events each mode keeps, and the guards that stop
 * init or fetchAd from loading. Managers with the same placement name share stored limits, so a
 * second manager sees the clicks and request times the first stored. Every helper-made manager
 * reports to the one events list, so its final contents show which calls loaded nothing. Reports
 * are read back from the AppMetrica log, reset in setUp and before each section.
 */
package com.se.triad;

import static com.se.triad.LimitsTest.MONTH;
import static com.se.triad.RecordedEvents.idle;
import static com.se.triad.RecordedEvents.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.se.triad.managers.admob.AdMobAppOpenManager;
import com.se.triad.managers.admob.AdMobInterstitialManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The placements' rules: report titles and the medium filter, and the guards that keep a
 * placement from loading.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {

    private TriadApplication app;
    private Activity activity;
    private final RecordedEvents events = new RecordedEvents();

    @Before
    public void setUp() {
        app = (TriadApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        // Cleared after setup, so only this test's reports are read.
        ShadowLog.reset();
    }

    /**
     * Each manager made here feeds the shared events list, so one assertion covers all of them.
     */
    private AdMobInterstitialManager interstitial(String unit, String placement) {
        AdMobInterstitialManager manager = new AdMobInterstitialManager(app, unit, placement);
        manager.setEvents(events);
        return manager;
    }

    @Test
    public void reportsAreTitledWithThePlacementAndMediumModeKeepsOnlyItsEvents() {
        // The report title appends the placement, "_P" here, then " = " and the value, which is
        // empty for these events.
        String request = "event: Interstitial_request_P = ";
        String loaded = "event: Interstitial_loaded_P = ";
        AdMobInterstitialManager manager = interstitial("interstitial-unit", "P");
        app.getYandexMetrika().setMode(IDSet.METRIKA_MEDIUM);
        manager.init();
        idle();
        manager.show(activity);
        idle();
        // In medium mode request, loaded, impression and dismiss pass; the response report is left
        // out.
        assertEquals(List.of(request, loaded, "event: Interstitial_impression_P = ", "event: Interstitial_dismiss_P = "),
                reports("event:"));

        app.getYandexMetrika().setMode(IDSet.METRIKA_FULL);
        ShadowLog.reset();
        // init again with no show: full mode adds the response report that medium dropped.
        manager.init();
        idle();
        assertEquals(List.of(request, loaded, "event: Interstitial_response_P = "), reports("event:"));

        // Each ad type keeps its own events: a click passes for an interstitial, not for app open.
        app.getYandexMetrika().setMode(IDSet.METRIKA_MEDIUM);
        ShadowLog.reset();
        new Manager(app, "unit", "P", 0).sendYandexReport("AppOpen_click", "1");
        new Manager(app, "unit", "P", 1).sendYandexReport("Interstitial_click", "1");
        // Of the two calls, only the second reaches the log, titled with the placement and
        // carrying its value 1.
        assertEquals(List.of("event: Interstitial_click_P = 1"), reports("event:"));
    }

    @Test
    public void initLoadsNothingWhileDisabledAtTheClickLimitOrWithinTheRequestInterval() {
        AdMobInterstitialManager disabled = interstitial("interstitial-unit", "disabled");
        disabled.enable(false);
        disabled.init();

        AdMobInterstitialManager clicked = interstitial("interstitial-unit", "clicked");
        clicked.setClickLimit(1, MONTH);
        // Spends the one click allowed within a month, stored under "clicked".
        clicked.updateClickLimit(); // its one allowed click
        AdMobInterstitialManager limited = interstitial("interstitial-unit", "clicked");
        limited.setClickLimit(1, MONTH);
        // A second manager on the same placement reads that stored click, so it is limited before
        // any load.
        assertTrue(limited.isClickLimit());
        limited.init();
        idle();
        // Empty: neither the disabled nor the limited manager started a load.
        assertEquals(List.of(), events.list);

        AdMobInterstitialManager timed = interstitial("interstitial-unit", "timed");
        timed.setAdRequestTime(MONTH);
        timed.init(); // the first request passes
        idle();
        // The first init was stamped, so this second one within a month is refused.
        timed.init();
        AdMobInterstitialManager again = interstitial("interstitial-unit", "timed");
        again.setAdRequestTime(MONTH);
        // A new manager on "timed" reads the stored request time and is refused too, so the list
        // holds a single load.
        again.init();
        idle();
        assertEquals(List.of("start", "loaded", "response"), events.list);
    }

    @Test
    public void anEmptyUnitFailsToLoad() {
        AdMobInterstitialManager manager = interstitial("", "empty");
        manager.init();
        idle();
        // An empty unit still starts a load; the load itself fails, heard as "failedload".
        assertEquals(List.of("start", "failedload"), events.list);
        assertFalse(manager.isLoaded());
    }

    @Test
    public void appOpenLoadsOnlyOverItsNamedActivityWhileEnabled() {
        AdMobAppOpenManager manager = new AdMobAppOpenManager(app, "", "splash placement");
        // Detached at once, since this class has no tearDown to remove it from the process
        // lifecycle.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager); // it outlives the test
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        manager.setEvents(events);
        manager.setActivityName("SplashActivity");
        // "SplashActivity" does not match the resumed activity, so no load starts.
        manager.fetchAd();
        manager.setActivityName(shown.getLocalClassName());
        manager.enable(false);
        // The name now matches, but the manager is disabled, so still nothing.
        manager.fetchAd();
        assertEquals(List.of(), events.list);

        manager.enable(true);
        // Enabled and matching: a load starts and fails on the empty unit, leaving no ad
        // available.
        manager.fetchAd();
        idle();
        assertEquals(List.of("start", "failedload"), events.list);
        assertFalse(manager.isAdAvailable());
    }
}
