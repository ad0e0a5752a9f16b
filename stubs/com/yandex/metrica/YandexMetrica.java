// Stand-in for the AppMetrica SDK (the served SDK lacks AdRevenue and AdType): instead of sending to
// the analytics server, each report is written to the log under the tag "AppMetrica".
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

/**
 * Reports events, ad revenue and user profiles while statistics sending is on; activation turns it
 * on.
 */
public final class YandexMetrica {

    public static final String TAG = "AppMetrica";

    private static boolean sending = false;
    private static Application trackedApplication;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        sending = true;
        send("activate: " + config.apiKey);
    }

    /**
     * Reports each resumed and paused activity of the application, once per application.
     */
    public static void enableActivityAutoTracking(Application application) {
        if (trackedApplication == application) return;
        trackedApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                send("session resumed: " + activity.getLocalClassName());
            }
            @Override public void onActivityPaused(Activity activity) {
                send("session paused: " + activity.getLocalClassName());
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void setStatisticsSending(Context context, boolean enabled) {
        sending = enabled;
    }

    public static void reportEvent(String eventName) {
        send("event: " + eventName);
    }

    public static void reportEvent(String eventName, String value) {
        send("event: " + eventName + " = " + value);
    }

    public static void reportAdRevenue(AdRevenue revenue) {
        send("revenue: " + revenue.adRevenue.toPlainString() + " " + revenue.currency.getCurrencyCode()
                + ", network " + revenue.adNetwork + ", type " + revenue.adType + ", unit " + revenue.adUnitId
                + ", precision " + revenue.precision + ", payload " + revenue.payload);
    }

    public static void reportUserProfile(UserProfile profile) {
        send("profile: " + profile.getAttributes());
    }

    private static void send(String message) {
        if (sending) Log.i(TAG, message);
    }
}
