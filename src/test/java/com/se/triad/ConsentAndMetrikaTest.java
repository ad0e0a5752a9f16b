/*
 * Checks the consent manager's callbacks on a first and a repeat launch, and which analytics
 * reports reach the log in each mode. Consent callbacks arrive only after idle(), and the second
 * manager runs after the first has finished. The mode test takes an AdValue from a banner's paid
 * event, then for each mode sends one custom event and one revenue report and compares the
 * AppMetrica log lines.
 */
package com.se.triad;

import static com.se.triad.RecordedEvents.idle;
import static com.se.triad.RecordedEvents.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.se.triad.managers.admob.AdMobBannerManager;
import com.se.triad.managers.admob.AdMobConsentManager;
import com.yandex.metrica.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent, and the analytics modes and ad revenue.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentAndMetrikaTest {

    private TriadApplication app;
    private Activity activity;

    @Before
    public void setUp() {
        app = (TriadApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    @Test
    public void consentFormIsShownOnTheFirstLaunchOnly() {
        List<String> heard = new ArrayList<>();
        AdMobConsentManager.ConsentManagerInterface listener = new AdMobConsentManager.ConsentManagerInterface() {
            @Override
            public void onResult(boolean response) {
                heard.add("result " + response);
            }

            @Override
            public void onAvailable(boolean isAvailable) {
                heard.add("available " + isAvailable);
            }
        };
        // Built only for its callbacks; the listener hears nothing until idle() runs.
        new AdMobConsentManager(app, activity, listener);
        idle();
        assertEquals(List.of("available true", "result true"), heard);

        heard.clear();
        AdMobConsentManager later = new AdMobConsentManager(app, activity, listener);
        idle();
        // On the repeat launch the order is reversed: "result false" comes before "available
        // true".
        assertEquals(List.of("result false", "available true"), heard);
        assertTrue(later.getState());
    }

    @Test
    public void metrikaModeDecidesWhichReportsReachTheLog() {
        // The value of a banner's paid event.
        RecordedEvents events = new RecordedEvents();
        AdMobBannerManager banner = new AdMobBannerManager(app, "banner-unit", "Banner placement");
        banner.setActivity(activity, AdMobBannerManager.SMALL_BANNER);
        banner.setEvents(events);
        banner.init();
        idle();
        // AdValue has no public constructor, so the value is taken from a real paid event.
        AdValue value = events.paid;

        YandexMetrikaManager metrika = app.getYandexMetrika();
        // The two null arguments pass as they stand; the revenue line ends in "payload {}".
        PaidEvent paidEvent = new PaidEvent(metrika, AdType.BANNER, "banner-unit", null, null);
        String revenue = "revenue: 0 USD, network admob, type BANNER, unit banner-unit, precision PRECISE, payload {}";
        String[][] expected = {
                {"off"},
                {"default", revenue},
                {"medium", "event: Custom = 1", revenue},
                {"full", "event: Custom = 1", revenue},
        };
        // Each row names a mode and then the exact reports it lets through: off logs nothing,
        // default only revenue, medium and full also the custom event.
        for (String[] mode : expected) {
            metrika.setMode(mode[0]);
            // Reset per mode, so reports() sees only this row's lines.
            ShadowLog.reset();
            metrika.reportEvent("Custom", "1");
            paidEvent.onPaidEvent(value);
            // The mode name serves as the assertion message; subList(1, length) drops it from the
            // expected list.
            assertEquals(mode[0], List.of(mode).subList(1, mode.length), reports(""));
        }
    }
}
