/*
 * Starts the application with a remote config answer read from a properties file, or with no
 * answer, and checks where the values end up. Because the application is lazy, it is only created
 * when start calls app(), so the system property must be set before that call. Each value goes to
 * one of three places: the static fields of Constants, the "app_data" preferences, or the metrics
 * mode. The response is also reported. Every static field of Constants is snapshotted before each
 * test and written back after it, because the app's start changes them and they would otherwise
 * carry into later tests.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.app;
import static com.jalleza.videodownloader.AppTestSupport.idle;
import static com.jalleza.videodownloader.AppTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.jalleza.videodownloader.data.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's start with and without the remote config's answer, the file that the system
 * property remoteconfig.file names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    /**
     * The answer's template: %s is replaced with the clickLimit value, so one test can pass a
     * number and another a value that does not parse.
     */
    private static final String CONFIG = "AppOpenAdUnit=open-b\nInterstitialAdUnit=inter-b\nNativeAdUnit=native-b\n"
            + "splashTimerTime=4\nchainSplashTimerTime=6\nclickLimit=%s\nAppOpenAdRequestTime=7\n"
            + "InterstitialAdRequestTime=8\nNativeAdRequestTime=9\nRefreshTime=100\nMetrikaMode=full\n";
    /**
     * Each static field of Constants mapped to the value it held before the test.
     */
    private final Map<Field, Object> constants = new HashMap<>();

    @Before
    public void keepConstants() throws Exception {
        for (Field field : Constants.class.getDeclaredFields()) {
            field.setAccessible(true);
            // get(null) reads the field statically; the same null target is used when the value is
            // restored.
            constants.put(field, field.get(null));
        }
    }

    @After
    public void restoreConstants() throws Exception {
        // Cleared so that a later test that starts the app sees no answer unless it sets one.
        System.clearProperty("remoteconfig.file");
        for (Map.Entry<Field, Object> field : constants.entrySet()) field.getKey().set(null, field.getValue());
    }

    /**
     * Starts the app with this answer, or none for null, and lets the answer arrive.
     */
    private SharedPreferences start(String config) throws Exception {
        // Cleared first so that a null config really means no answer.
        System.clearProperty("remoteconfig.file");
        if (config != null) {
            File file = File.createTempFile("remote-config", ".properties");
            file.deleteOnExit();
            Files.write(file.toPath(), config.getBytes());
            System.setProperty("remoteconfig.file", file.getPath());
        }
        // This first app() call creates the lazy application, which is when the answer file is
        // read. The idle() after it delivers the answer on the main looper, so the checks see it
        // applied.
        SharedPreferences preferences = app().getSharedPreferences("app_data", Context.MODE_PRIVATE);
        idle();
        return preferences;
    }

    @Test
    public void answerReachesConstantsPreferencesAndMetrikaModeAndIsReported() throws Exception {
        SharedPreferences preferences = start(String.format(CONFIG, "5"));

        // The getters that take preferences give the field when nothing is stored.
        SharedPreferences none = app().getSharedPreferences("none", Context.MODE_PRIVATE);
        // Read against preferences that hold nothing, each getter falls back to the field the
        // answer set. So the expected string is the answer's own values in order: 4, 6, 5, 8, 9
        // and 100. AppOpenAdRequestTime=7 has no getter here.
        assertEquals("open-b inter-b native-b 4 6 5 8 9 100", Constants.getAppOpenAdUnit() + " "
                + Constants.getInterstitialAdUnit() + " " + Constants.getNativeAdUnit() + " "
                + Constants.getSplashTimerTime(none) + " " + Constants.getChainSplashTimerTime() + " "
                + Constants.getClickLimit(none) + " " + Constants.getInterstitialAdRequestTime(none) + " "
                + Constants.getNativeAdRequestTime(none) + " " + Constants.getRefreshTime());
        // Only seven keys are stored; the ad unit names and chainSplashTimerTime are not. A
        // TreeMap sorts the keys so the printed order is stable, with uppercase names first.
        assertEquals("{AppOpenAdRequestTime=7, InterstitialAdRequestTime=8, MetrikaMode=full, NativeAdRequestTime=9, "
                + "RefreshTime=100, clickLimit=5, splashTimerTime=4}", new TreeMap<>(preferences.getAll()).toString());
        assertEquals("full", app().getYandexMetrika().getMetrikaMode());
        assertFalse(FirebaseApp.getApps(app()).isEmpty());
        // The failure message shows every report logged. The answer is reported as an event with
        // response time 0 and a profile attribute carrying the mode.
        assertTrue(reports(), reports().contains("event: RemoteConfigResponseTime = 0\nprofile: {MetrikaModeAttribute=full}\n"));
    }

    /**
     * The names of the Constants fields that the test changed, sorted.
     */
    private String changed() throws Exception {
        // A TreeMap is used only for its sorted keys, so the result reads like "[a, b]" in name
        // order. It gives "[]" when no field differs from its snapshot.
        Map<String, Object> changed = new TreeMap<>();
        for (Map.Entry<Field, Object> field : constants.entrySet()) {
            if (!field.getKey().get(null).equals(field.getValue())) changed.put(field.getKey().getName(), null);
        }
        return changed.keySet().toString();
    }

    @Test
    public void withoutAnAnswerNothingChanges() throws Exception {
        SharedPreferences preferences = start(null);

        // With no answer, every Constants field keeps its snapshot value, nothing is stored, the
        // mode stays "default" and no response time is reported.
        assertEquals("[]", changed());
        assertTrue(preferences.getAll().isEmpty());
        assertEquals("default", app().getYandexMetrika().getMetrikaMode());
        assertFalse(reports().contains("RemoteConfigResponseTime"));
    }

    @Test
    public void valueThatDoesNotParseKeepsTheValueInEffectWhileTheOthersApply() throws Exception {
        SharedPreferences preferences = start(String.format(CONFIG, "many"));

        // Every field except the click limit takes its new value, so one value that does not parse
        // does not stop the others from applying.
        assertEquals("[appMetrikaMode, appOpenAdRequestTime, appOpenAdUnit, chainSplashTimerTime, interstitialAdRequestTime, "
                + "interstitialAdUnit, nativeAdRequestTime, nativeAdUnit, refreshTime, splashTimerTime]", changed());
        // The stored click limit is 3, the value in effect before this answer, not the unparseable
        // "many".
        assertEquals(3, preferences.getInt("clickLimit", 0));
        assertEquals("full", app().getYandexMetrika().getMetrikaMode());
    }
}
