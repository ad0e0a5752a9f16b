/*
 * Loads and shows an AdMob interstitial ad, reporting each stage to a Yandex report and, through
 * AdMobEventExec, to the listener given by setEvents. init returns early behind three inherited
 * gates; otherwise it starts an asynchronous load. The load's success callback stores the ad,
 * attaches the paid-event and full-screen callbacks and sets loadFlag. show displays the stored
 * ad, and the full-screen callback clears the reference once the ad appears, so another init is
 * needed before the next display.
 */
package com.se.triad.managers.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.se.triad.IDSet;
import com.se.triad.Manager;
import com.se.triad.PaidEvent;
import com.se.triad.TriadApplication;
import com.yandex.metrica.AdType;

/**
 * Рекламный класс для работы с межстраничной рекламой от AdMob
 */
public class AdMobInterstitialManager extends Manager {

    private AdMobInterstitialEvents events;

    /**
     * Set when a load succeeds, and cleared when a load fails or the ad is shown; a dismiss or
     * show failure leaves it as it is.
     */
    private InterstitialAd interstitial;

    //запускатель событий
    private AdMobEventExec eExec = new AdMobEventExec(log, AD_CODE);

    /**
     * Конструктор класса
     * @param app Глобальный класс приложения
     * @param unitID Идентификатор юнита
     * @param placementName Название размещения
     */
    public AdMobInterstitialManager(TriadApplication app, String unitID, String placementName) {
        // eExec is initialised after this super call returns, so it captures the log and AD_CODE
        // from Manager.
        super(app, unitID, placementName, 1);
    }

    /**
     * Конструктор класса
     * @param app Глобальный класс приложения
     * @param placementName Название размещения; идентификатор юнита берётся из манифеста
     */
    public AdMobInterstitialManager(TriadApplication app, String placementName) {
        super(app, placementName, 1);
    }

    public void show(Activity activity){
        // With no loaded ad this does nothing: unlike the rewarded manager, it sends no report and
        // no event.
        if (interstitial!=null) {
            interstitial.show(activity);
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1008");
        }
    }

    /**
     * Процедура передачи ссылки на интерфейс событий
     * @param events интерфйс событий
     */
    public void setEvents(AdMobInterstitialEvents events){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1007");
        this.events=events;
        // Has to run before init for the listener to receive StartLoad and the load callbacks;
        // without it, each event only logs its exception code.
        eExec.setEvents(events);
    }

    /**
     * Процедура инициализации рекламного класса
     */
    public void init(){

        // Each gate logs its own code and returns before any load starts, so StartLoad is not
        // sent.
        if (!enable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1001");
            return;
        }

        if (clicklimitEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1002");
            return;
        }

        if (requestTimeEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1003");
            return;
        }

        // The load completes asynchronously, so StartLoad below reaches the listener before Loaded
        // or FailedLoad.
        InterstitialAd.load(application,unitID,
                getAdRequest(AD_CODE), new InterstitialAdLoadCallback(){

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        // Stored before updateAdRequestTime and before the listeners are attached,
                        // so the ad is kept even if attaching the paid listener throws.
                        interstitial =interstitialAd;

                        updateAdRequestTime();

                        try {
                            interstitial.setOnPaidEventListener(new PaidEvent(yMetrika, AdType.INTERSTITIAL,
                                    unitID, interstitial.getResponseInfo(),eExec));
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1004");
                        } catch (Exception e) {
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1005");
                            e.printStackTrace();
                        }

                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.LOADED_ID,"");
                        String s= extractResponse(interstitialAd.getResponseInfo());
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.RESPONSE_ID
                                +responseFormat(s), "");

                        // loadFlag is set before Loaded and GetResponse are sent, so listeners
                        // already see the loaded state.
                        loadFlag=true;
                        eExec.Loaded();
                        eExec.GetResponse(s);

                        try {
                            interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    // A show failure lowers loadFlag but keeps the ad reference,
                                    // so a later show() still calls show on the same ad.
                                    loadFlag=false;
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.FAILEDSHOW_ID, "");
                                    eExec.FailedShow(adError);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // Clearing the reference here makes a second show() before a
                                    // new load do nothing, with no report or event.
                                    interstitial=null;
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.SHOW_ID, "");
                                    eExec.Show();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    // Dismiss only lowers loadFlag and leaves the reference alone;
                                    // the reference is cleared in onAdShowedFullScreenContent.
                                    loadFlag=false;
                                    sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.DISMISS_ID, "");
                                    eExec.Dismiss();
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
                                    // updateClickLimit runs before getClicks is read and passed to
                                    // the listener.
                                    updateClickLimit();
                                    eExec.Click(getClicks());
                                }
                            });
                        } catch (NullPointerException e) {
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1006");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // A failed load resets both the flag and the reference before the Yandex
                        // report and the FailedLoad event.
                        loadFlag=false;
                        interstitial=null;
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.FAILEDLOAD_ID
                                +responseFormat(adError+""), "");
                        eExec.FailedLoad(adError);
                    }
                });
        eExec.StartLoad();
    }
}
