/*
 * Loads and shows an app-open ad each time the whole app returns to the foreground, as long as the
 * current activity is one of the allowed names. It listens to two lifecycles: activity callbacks
 * keep currentActivity pointing at the screen to show over, and the process-wide ON_START event
 * calls show, or only fetchAd when onlyFetch(true) was set. show passes a chain of gates and, with
 * no unexpired ad, starts fetchAd instead; after a dismissal or show failure the ad is dropped and
 * the next one is fetched. Every outcome is sent both as a report and to AdMobEventExec, which
 * passes it on to the events set through setEvents.
 */
package com.se.triad.managers.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.se.triad.IDSet;
import com.se.triad.Manager;
import com.se.triad.PaidEvent;
import com.se.triad.TriadApplication;
import com.yandex.metrica.AdType;

import java.util.Date;

public class AdMobAppOpenManager extends Manager implements
        Application.ActivityLifecycleCallbacks,
        LifecycleObserver
{

    /**
     * Static, so it is shared by every instance; set before the ad is shown and cleared on
     * dismissal or show failure, it blocks a second show and freezes currentActivity tracking
     * while an ad is up.
     */
    private static boolean isShowingAd = false;
    private AdMobAppOpenEvents events;
    private AppOpenAd appOpenAd = null;
    /**
     * Milliseconds since the epoch when the held ad arrived; it stays 0 until the first load, but
     * isAdAvailable only reads it once appOpenAd is non-null.
     */
    private long loadTime = 0;
    /**
     * Allowed local class names; null or empty means no activity passes checkActivityName, so
     * nothing is fetched or shown.
     */
    private String[] activityNames;
    private Activity currentActivity;
    private AdMobEventExec eExec;
    /**
     * False by default, so onStart shows; true makes onStart only preload.
     */
    private boolean fetchFlag;

    public AdMobAppOpenManager(TriadApplication application, String placementName){
        super(application, placementName, 0);
        registerCycle();
    }

    public AdMobAppOpenManager(TriadApplication application, String appOpenAdUnitID, String placementName){
        super(application, appOpenAdUnitID, placementName, 0);
        registerCycle();
    }

    /**
     * Shared by both constructors: activity callbacks track currentActivity, and the process
     * observer gets onStart when the app comes to the foreground.
     */
    private void registerCycle(){
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        eExec = new AdMobEventExec(log, AD_CODE);
        fetchFlag = false;
    }

    public void onlyFetch(boolean value){
        fetchFlag = value;
    }
    /**
     * Each gate returns early with its own debug code, in this order: activity not allowed,
     * disabled, click limit hit, request-time block, then a load already running or an unexpired
     * ad held.
     */
    public void fetchAd() {

        if(!checkActivityName()){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1001");
            return;
        }

        if (!enable) {
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1002");
            return;
        }

        if (clicklimitEnable) {
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1003");
            return;
        }

        if (requestTimeEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1004");
            return;
        }

        if (loadFlag || isAdAvailable()) {
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1005");
            return;
        }

        // Set before the request and cleared in both load callbacks, so overlapping calls start at
        // most one load.
        loadFlag = true;

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.LOADED_ID,"");
                loadFlag = false;
                // A failure attaching the paid-event listener is logged and swallowed, so the load
                // is still reported and the ad kept.
                try {
                    appOpenAd.setOnPaidEventListener(
                            new PaidEvent(
                                    yMetrika,
                                    AdType.OTHER,
                                    unitID,
                                    appOpenAd.getResponseInfo(),
                                    eExec
                            )
                    );
                    log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1006 ");
                }catch (Exception e){
                    log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1007");
                    e.printStackTrace();
                }
                String responseInfo = extractResponse(ad.getResponseInfo());
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.RESPONSE_ID+responseFormat(responseInfo),"");
                eExec.Loaded();

                eExec.GetResponse(responseInfo);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.FAILEDLOAD_ID+responseFormat(""+loadAdError),"");
                loadFlag = false;
                eExec.FailedLoad(loadAdError);
            }
        };

        // The load runs asynchronously, so the callbacks above run later and StartLoad is reported
        // first.
        AppOpenAd.load(application, unitID, getAdRequest(AD_CODE), loadCallback);

        eExec.StartLoad();
    }
    /**
     * Gates both fetchAd and show: an ad counts only while held and under four hours old, so a
     * stale one is fetched again rather than shown.
     */
    public boolean isAdAvailable() {
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1008");
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void setEvents(AdMobAppOpenEvents events){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1009");
        this.events = events;
        eExec.setEvents(events);
    }

    /**
     * Fired by ProcessLifecycleOwner when the app as a whole moves to started, not on each
     * activity switch; with fetchFlag set it only fills the cache for a later show.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!fetchFlag){
            sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ON_START_METHOD_ID,"");
            log.debug(AdMobSet.AD_CODE_STRING[6], "1010");
            show();
        }else {
            fetchAd();
        }
    }

    /**
     * Strict comparison against numHours in milliseconds: for 4 hours the limit is 4 * 3600000 =
     * 14400000, so an ad 3 hours old (10800000) passes and one exactly 4 hours old does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1019 "+numHours);
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ACTIVITY_CREATED_ID,"");
        log.debug(AdMobSet.AD_CODE_STRING[6], "1011");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ACTIVITY_STARTED_ID,"");
        log.debug(AdMobSet.AD_CODE_STRING[6], "1012");
        // Skipped while an ad is showing, so an activity started meanwhile does not replace the
        // one the ad was shown over.
        if (!isShowingAd) currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ACTIVITY_RESUMED_ID,"");
        log.debug(AdMobSet.AD_CODE_STRING[6], "1013");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ACTIVITY_STOPPED_ID,"");
        log.debug(AdMobSet.AD_CODE_STRING[6], "1014");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ACTIVITY_PAUSED_ID,"");
        log.debug(AdMobSet.AD_CODE_STRING[6], "1015");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        log.debug(AdMobSet.AD_CODE_STRING[6], "1016");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sendYandexReport(AdMobSet.AD_CODE_STRING[6]+IDSet.ACTIVITY_DESTROYED_ID,"");
        log.debug(AdMobSet.AD_CODE_STRING[6], "1017");
        // Only the current activity clears this, not one that finishes after another started.
        // checkActivityName then fails until another activity starts.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void enable(boolean state) {
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1018 "+state);
        this.enable= state;
        if (!this.enable) log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1019 "+state);
    }

    public void setActivityName(String ... activityName){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1020");
        this.activityNames = activityName;
    }

    /**
     * Matches getLocalClassName, the class name with the app package prefix removed, against each
     * allowed name; for example an allowed "MainActivity" matches that activity in the app's base
     * package. A null currentActivity always fails.
     */
    private boolean checkActivityName(){
        if (activityNames!=null){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1021");
            if (activityNames.length>0 && currentActivity!=null){
                for (int i = 0; i < activityNames.length; i++) {
                    if (activityNames[i].equals(currentActivity.getLocalClassName())) return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs its gates in the same order as fetchAd, then adds the isShowingAd check; only with an
     * unexpired ad does it attach callbacks and present the ad over currentActivity.
     */
    public void show() {

        // Runs before every gate, so with requestTimeFlag set a held unexpired ad renews the
        // request time even when show then returns early.
        if (requestTimeFlag) {
            if (isAdAvailable()) {
                log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1022");
                updateAdRequestTime();
            }
        }

        if(!checkActivityName() ){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1023");
            return;
        }

        if (!enable) {
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1024");
            return;
        }

        if (clicklimitEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1025");
            return;
        }

        if (requestTimeEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1026");
            return;
        }

        if (isShowingAd){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1027");
            return;
        }

        // A missing or expired ad starts a fetch and returns; the ad is shown on a later call, not
        // when this load finishes.
        if (!isAdAvailable()) {
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1028");
            fetchAd();

            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Dropping the ad first makes isAdAvailable false, so fetchAd passes its
                        // gate and requests the next one; the dismiss callback does the same.
                        appOpenAd = null;
                        isShowingAd = false;

                        fetchAd();
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.FAILEDSHOW_ID,"");
                        eExec.FailedShow(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.SHOW_ID,"");
                        eExec.Show();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;

                        fetchAd();
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.DISMISS_ID,"");
                        eExec.Dismiss();
                    }

                    @Override
                    public void onAdImpression() {
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.IMPRESSION_ID,"");
                        eExec.Impression();
                    }

                    @Override
                    public void onAdClicked() {
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.CLICK_ID,"");
                        // The click is counted before getClicks is read, so the reported total
                        // includes this click.
                        updateClickLimit();
                        eExec.Click(getClicks());
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Set before show rather than waiting for onAdShowedFullScreenContent, so an onStart
        // arriving in between is turned away.
        isShowingAd = true;
        appOpenAd.show(currentActivity);
    }
}
