/*
 * Loads and shows an AdMob rewarded interstitial ad, and reports each step both to a Yandex report
 * and, through AdMobEventExec, to the app's listener. setEvents has to run before init for
 * callbacks to reach the listener. init checks three inherited gates, then starts an asynchronous
 * load. On success the load stores the ad, attaches the paid-event and full-screen callbacks and
 * sets loadFlag. show displays the ad and records the reward; the ad reference is cleared once the
 * ad appears, so each display needs a new init.
 */
package com.se.triad.managers.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.se.triad.IDSet;
import com.se.triad.Manager;
import com.se.triad.PaidEvent;
import com.se.triad.TriadApplication;
import com.yandex.metrica.AdType;

/**
 * Рекламный класс для работы с межстраничной рекламой с вознаграждением от AdMob
 */
public class AdMobInRewardedManager extends Manager {

    private AdMobInRewardedEvents events;

    /**
     * Non-null only from a successful load until the ad is shown or dismissed; show() branches on
     * it.
     */
    private RewardedInterstitialAd rewardedInterstitial;

    /**
     * Equals -1 after setEvents until a reward arrives, and 0 if neither has happened; each earned
     * reward overwrites it.
     */
    private int rewardAmount;

    private String rewardType;

    //запускатель событий
    private AdMobEventExec eExec = new AdMobEventExec(log, AD_CODE);

    /**
     * Конструктор класса
     * @param app Глобальный класс приложения
     * @param unitID Идентификатор юнита
     * @param placementName Название размещения
     */
    public AdMobInRewardedManager(TriadApplication app, String unitID, String placementName) {
        // Field initialisers such as eExec run after this super call returns, so they capture the
        // log and AD_CODE that Manager set.
        super(app, unitID, placementName, 5);
    }

    /**
     * Конструктор класса
     * @param app Глобальный класс приложения
     * @param placementName Название размещения; идентификатор юнита берётся из манифеста
     */
    public AdMobInRewardedManager(TriadApplication app, String placementName) {
        super(app, placementName, 5);
    }

    public void setEvents(AdMobInRewardedEvents events){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1009");
        this.events=events;
        // Resets the stored reward, so calling setEvents again between a reward and reading it
        // makes getRewardAmount return -1.
        rewardAmount=-1;
        eExec.setEvents(events);
    }

    /**
     * Процедура инициализации рекламного класса
     */
    public void init(){
        // Three inherited gates are checked in order; each returns with its own log code, and an
        // early return means no StartLoad event is sent.
        if (!enable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1001");
            return;
        }

        if (clicklimitEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1002");
            return;
        }

        if (requestTimeEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1003");
            return;}

        // The load finishes through its callback later, so StartLoad at the end of init reaches
        // the listener before Loaded or FailedLoad.
        RewardedInterstitialAd.load(application, unitID, getAdRequest(AD_CODE),
                new RewardedInterstitialAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        rewardedInterstitial=null;
                        // Clearing the ad and loadFlag keeps show() on its not-ready branch until
                        // another init succeeds.
                        loadFlag=false;
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.FAILEDLOAD_ID
                                +responseFormat(adError+""), "");
                        eExec.FailedLoad(adError);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        // Runs before anything here that can throw, so the request time is
                        // recorded even if attaching listeners fails.
                        updateAdRequestTime();

                        rewardedInterstitial=interstitialAd;
                        try {
                            rewardedInterstitial.setOnPaidEventListener(new PaidEvent(yMetrika, AdType.REWARDED,
                                    unitID, rewardedInterstitial.getResponseInfo(), eExec));
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1004");
                        } catch (Exception e) {
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],
                                    "1005");
                            e.printStackTrace();
                        }

                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.LOADED_ID, "");
                        String s= extractResponse(interstitialAd.getResponseInfo());
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.RESPONSE_ID
                                +responseFormat(s), "");

                        // loadFlag is raised before the listener hears Loaded and then GetResponse
                        // with the same extracted text, so listeners already see the loaded state.
                        loadFlag=true;
                        eExec.Loaded();
                        eExec.GetResponse(s);

                        try {
                            rewardedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // The reference is dropped as soon as the ad appears, so
                                    // calling show() again before a new load takes the not-ready
                                    // path.
                                    rewardedInterstitial=null;
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.SHOW_ID, "");
                                    eExec.Show();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    // A show failure lowers loadFlag but keeps the ad reference.
                                    loadFlag=false;
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.FAILEDSHOW_ID, "");
                                    eExec.FailedShow(adError);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    loadFlag=false;
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.DISMISS_ID, "");
                                    eExec.Dismiss();
                                    rewardedInterstitial=null;
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.IMPRESSION_ID, "");
                                    eExec.Impression();
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.CLICK_ID, "");
                                    // getClicks is read only after updateClickLimit has run.
                                    updateClickLimit();
                                    eExec.Click(getClicks());
                                }
                            });
                        } catch (NullPointerException e) {
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1006");
                            e.printStackTrace();
                        }
                    }
                });
        eExec.StartLoad();
    }

    public void show(Activity activity){
        if (rewardedInterstitial!=null){
            // The reward arrives through this listener while the ad is displayed; after that,
            // getRewardAmount and getRewardType return its values.
            rewardedInterstitial.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.REWARDREADY_ID, "");
                    rewardAmount=rewardItem.getAmount();
                    rewardType=rewardItem.getType();
                    eExec.UserEarnedReward(rewardAmount, rewardType);
                }
            });
        } else {
            // With no loaded ad nothing is displayed; the Yandex report and UserRewardNotReady
            // tell the caller instead.
            sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.REWARDNOTREADY_ID, "");
            eExec.UserRewardNotReady();
        }
    }

    public int getRewardAmount(){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1007");
        return rewardAmount;
    }

    public String getRewardType(){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1008");
        return rewardType;
    }
}
