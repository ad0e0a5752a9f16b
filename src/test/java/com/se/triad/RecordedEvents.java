package com.se.triad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.se.triad.managers.admob.AdMobAppOpenEvents;
import com.se.triad.managers.admob.AdMobBannerEvents;
import com.se.triad.managers.admob.AdMobInRewardedEvents;
import com.se.triad.managers.admob.AdMobInterstitialEvents;
import com.se.triad.managers.admob.AdMobNativeEvents;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Listener for every ad manager in the tests: keeps the events it hears, in order. Also holds the
 * tests' shared helpers.
 */
class RecordedEvents implements AdMobAppOpenEvents, AdMobInterstitialEvents, AdMobInRewardedEvents,
        AdMobBannerEvents, AdMobNativeEvents {

    final List<String> list = new ArrayList<>();
    AdValue paid;

    @Override public void onShow() { list.add("show"); }
    @Override public void onClick(int clicks) { list.add("click " + clicks); }
    @Override public void onDismiss() { list.add("dismiss"); }
    @Override public void onStartLoad() { list.add("start"); }
    @Override public void onLoaded() { list.add("loaded"); }
    @Override public void onFailedLoad(LoadAdError error) { list.add("failedload"); }
    @Override public void onFailedShow(AdError error) { list.add("failedshow"); }
    @Override public void onImpression() { list.add("impression"); }
    @Override public void onGetResponse(String response) { list.add("response"); }
    @Override public void onPaidSendEvent(AdValue value) { paid = value; list.add("paid"); }
    @Override public void onUserEarnedReward(int amount, String type) { list.add("reward " + amount + " " + type); }
    @Override public void onUserRewardNotReady() { list.add("notready"); }

    /**
     * Runs what is due on the main looper, where the ads stand-in answers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reports that reached the analytics log, starting with the given prefix.
     */
    static List<String> reports(String prefix) {
        return ShadowLog.getLogsForTag("AppMetrica").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }
}
