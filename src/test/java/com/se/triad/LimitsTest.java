/*
 * Exercises Limits directly against its stored config, one SharedPreferences file per placement
 * name. store() writes a config by hand so a test can place the last click or request hours in the
 * past, and stored() reads back what Limits wrote. setClickLimit and setAdRequestTime return
 * whether the placement is already limited at the moment they are called. A fresh Limits for the
 * same name reads the counts an earlier one left.
 */
package com.se.triad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The click limit with its window and the request interval, kept per
 * placement in its stored config ("clicks lastClick lastRequest").
 */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {

    /** A window longer than the gaps that these tests store. */
    static final int MONTH = 31 * 24 * 60 * 60;
    private TriadApplication app;

    @Before
    public void setUp() {
        app = (TriadApplication) RuntimeEnvironment.getApplication();
    }

    private void store(String placement, String config) {
        // commit, not apply, so the write is finished before the next Limits reads it.
        app.getSharedPreferences(placement, Context.MODE_PRIVATE).edit().putString("config", config).commit();
    }

    private String stored(String placement) {
        return app.getSharedPreferences(placement, Context.MODE_PRIVATE).getString("config", "");
    }

    private static String hoursAgo(int hours) {
        // The long factor keeps hours times 3600000 from overflowing int; the pattern carries no
        // year.
        return new SimpleDateFormat("MM:dd:HH:mm:ss").format(System.currentTimeMillis() - hours * 3600_000L);
    }

    @Test
    public void clicksAreCountedUpToTheLimitAndKeptPerPlacement() {
        Limits limits = new Limits(app, "placement A");
        // With a limit of 2, the first two clickLimit() calls return false and count, and the
        // third returns true with clicks held at 2.
        assertFalse(limits.setClickLimit(2, MONTH));
        assertFalse(limits.clickLimit());
        assertFalse(limits.clickLimit());
        assertTrue(limits.clickLimit());
        assertEquals(2, limits.clicks);

        // A new instance reads the 2 stored clicks: limited at a limit of 2, not at 3, while
        // placement B has none.
        assertTrue(new Limits(app, "placement A").setClickLimit(2, MONTH));
        assertFalse(new Limits(app, "placement A").setClickLimit(3, MONTH));
        assertFalse(new Limits(app, "placement B").setClickLimit(2, MONTH));
    }

    @Test
    public void clicksOlderThanTheWindowAreForgotten() {
        store("placement", "2 " + hoursAgo(2) + " 0");
        // Two clicks two hours ago fall inside a month, so the placement is still limited.
        assertTrue(new Limits(app, "placement").setClickLimit(2, MONTH));
        Limits limits = new Limits(app, "placement");
        // In a one-hour window (3600 seconds) those clicks are two hours old, so the count resets
        // to 0 and is stored.
        assertFalse(limits.setClickLimit(2, 60 * 60));
        assertEquals(0, limits.clicks);
        assertTrue(stored("placement").startsWith("0 "));

        // A month ago, on the same day and hour, is past a week's window.
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        store("placement", "2 " + new SimpleDateFormat("MM:dd:HH:mm:ss").format(monthAgo.getTime()) + " 0");
        assertFalse(new Limits(app, "placement").setClickLimit(2, 7 * 24 * 60 * 60));
    }

    @Test
    public void requestsWithinTheIntervalAreRefused() {
        Limits limits = new Limits(app, "placement");
        // No stored request yet, so not refused; the call stamps one, and adRequestTime() right
        // after finds it inside the interval.
        assertFalse(limits.setAdRequestTime(MONTH, false));
        assertTrue(limits.adRequestTime());

        String old = hoursAgo(2);
        // One click, no last click ("0") and a request two hours old.
        store("placement", "1 0 " + old);
        // Two hours is past a one-hour interval, so this request is allowed.
        assertFalse(new Limits(app, "placement").setAdRequestTime(60 * 60, false));
        // The request let through is stamped, so the next one is refused.
        assertFalse(stored("placement").endsWith(old));
        assertTrue(new Limits(app, "placement").setAdRequestTime(MONTH, false));
    }
}
