/*
 * Builds an AdMob AdView sized from the screen, loads it, and reports its lifecycle. setActivity
 * must run first: it creates the view and fixes its size from the display and a divisor, and init
 * and getAdView both use that view, which is null until then. init passes the enable, click-limit
 * and request-time gates, requests an ad and attaches a listener that sends each event as a report
 * and to AdMobEventExec.
 */
package com.se.triad.managers.admob;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.se.triad.IDSet;
import com.se.triad.Manager;
import com.se.triad.PaidEvent;
import com.se.triad.TriadApplication;
import com.yandex.metrica.AdType;

public class AdMobBannerManager extends Manager {
    /**
     * Divisors for setActivity's screenDelimiter: the banner height is the screen height in dp
     * divided by this, so 3 gives the tallest and 10 the shortest.
     */
    public static final int BIG_BANNER      = 3;
    public static final int MIDDLE_BANNER   = 6;
    public static final int SMALL_BANNER   = 10;
    private AdView banner;
    private Activity activity;
    private Point point;
    private AdMobBannerEvents events;
    private AdMobEventExec eExec;

    public AdMobBannerManager(TriadApplication application, String bannerUnitID, String placementName) {
        super(application, bannerUnitID, placementName, 2);
        eExec = new AdMobEventExec(log, AD_CODE);
    }

    public AdMobBannerManager(TriadApplication application, String placementName) {
        super(application, placementName, 2);
        eExec = new AdMobEventExec(log, AD_CODE);
    }

    /**
     * Sizes in density-independent units: a 1080x2400 px screen at density 2.75 gives 392x872 dp
     * after truncation, and MIDDLE_BANNER (6) then yields AdSize(392, 145). A screenDelimiter of 0
     * throws ArithmeticException from the integer division.
     */
    public void setActivity(Activity activity, int screenDelimiter){
        this.activity = activity;
        point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        banner = new AdView(activity);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int height = (int) (displayMetrics.heightPixels / displayMetrics.density);

        AdSize adSize = new AdSize(width, height/screenDelimiter);
        banner.setAdSize(adSize);
        banner.setAdUnitId(unitID);
    }

    public void setEvents(AdMobBannerEvents events){
        this.events = events;
        eExec.setEvents(events);
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1007");
    }

    /**
     * Each call past the gates sends a new request on the same view and replaces its listener.
     */
    public void init(){

        if (!enable) {
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1001");
            return;
        }

        if (clicklimitEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1002");
            return;
        }

        if (requestTimeEnable){
            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1003");
            return;
        }

        banner.loadAd(getAdRequest(AD_CODE));
        eExec.StartLoad();
        banner.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadFlag = false;
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.DISMISS_ID,"");
                eExec.Dismiss();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                loadFlag = false;
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.FAILEDLOAD_ID+responseFormat(""+adError),"");
                eExec.FailedLoad(adError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.SHOW_ID,"");
                eExec.Show();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Set true here and cleared on close or load failure, so on this manager the flag
                // marks a loaded banner; the load also renews the request time.
                loadFlag = true;
                updateAdRequestTime();
                try {
                    banner.setOnPaidEventListener(
                            new PaidEvent(
                                    yMetrika,
                                    AdType.BANNER,
                                    unitID,
                                    banner.getResponseInfo(),
                                    eExec
                            )
                    );
                    log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1004");
                }catch (Exception e){
                    log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1005");
                    e.printStackTrace();
                }

                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.LOADED_ID,"");

                String responseInfo = extractResponse(banner.getResponseInfo());
                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.RESPONSE_ID+responseFormat(responseInfo),"");
                eExec.Loaded();

                eExec.GetResponse(responseInfo);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.CLICK_ID,"");
                // The click is counted before getClicks is read, so the reported total includes
                // it.
                updateClickLimit();
                eExec.Click(getClicks());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+IDSet.IMPRESSION_ID,"");
                eExec.Impression();
            }
        });
    }

    public AdView getAdView(){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE], "1006");
        return banner;
    }
}
