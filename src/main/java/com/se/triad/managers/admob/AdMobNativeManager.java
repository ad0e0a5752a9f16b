package com.se.triad.managers.admob;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.se.triad.IDSet;
import com.se.triad.Manager;
import com.se.triad.PaidEvent;
import com.se.triad.TriadApplication;
import com.yandex.metrica.AdType;

/**
 * Ad class for AdMob native ads. The loaded ad is bound to the views of the NativeAdView given in
 * setEvents by setTitle, setIcon, setRating, setButton and setMedia, and shown by getNativeAd().
 */
public class AdMobNativeManager extends Manager {

    private AdMobNativeEvents events;

    /**
     * Context of the loader.
     */
    private Activity activity;

    /**
     * Layout the ad is shown in; its asset views are found by id.
     */
    private NativeAdView adView;

    /**
     * Null before a load succeeds and after a failed load.
     */
    private NativeAd nativeAd;

    // event dispatcher
    private AdMobEventExec eExec = new AdMobEventExec(log, AD_CODE);

    /**
     * @param app application class
     * @param unitID ad unit id
     * @param placementName placement name, also the key of the stored limits
     */
    public AdMobNativeManager(TriadApplication app, String unitID, String placementName) {
        super(app, unitID, placementName, 3);
    }

    /**
     * @param activity context of the loader
     * @param adView layout the ad is shown in
     * @param events event interface
     */
    public void setEvents(Activity activity, NativeAdView adView, AdMobNativeEvents events){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1007");
        this.activity=activity;
        this.adView=adView;
        this.events=events;
        eExec.setEvents(events);
    }

    /**
     * Requests an ad; the checks run in order and return before any load starts.
     */
    public void init(){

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

        AdLoader adLoader = new AdLoader.Builder(activity, unitID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        nativeAd = ad;

                        updateAdRequestTime();

                        // A failure here is only logged, and the load is still reported.
                        try {
                            nativeAd.setOnPaidEventListener(new PaidEvent(yMetrika, AdType.NATIVE,
                                    unitID, nativeAd.getResponseInfo(), eExec));
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1004");
                        } catch (Exception e) {
                            log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1005");
                            e.printStackTrace();
                        }

                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.LOADED_ID,"");
                        String s= extractResponse(ad.getResponseInfo());
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.RESPONSE_ID
                                +responseFormat(s), "");

                        loadFlag=true;
                        eExec.Loaded();
                        eExec.GetResponse(s);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        loadFlag=false;
                        nativeAd=null;
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.FAILEDLOAD_ID
                                +responseFormat(adError+""), "");
                        eExec.FailedLoad(adError);
                    }

                    @Override
                    public void onAdOpened() {
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.SHOW_ID, "");
                        eExec.Show();
                    }

                    @Override
                    public void onAdClosed() {
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.DISMISS_ID, "");
                        eExec.Dismiss();
                    }

                    @Override
                    public void onAdImpression() {
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.IMPRESSION_ID, "");
                        eExec.Impression();
                    }

                    @Override
                    public void onAdClicked() {
                        sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE]+ IDSet.CLICK_ID, "");
                        // Runs before getClicks() is read, so listeners receive the count taken
                        // after this click.
                        updateClickLimit();
                        eExec.Click(getClicks());
                    }
                })
                .build();
        adLoader.loadAd(getAdRequest(AD_CODE));
        eExec.StartLoad();
    }

    /**
     * Puts the headline in the TextView with this id.
     */
    public void setTitle(int id){
        TextView view = adView.findViewById(id);
        view.setText(nativeAd.getHeadline());
        adView.setHeadlineView(view);
    }

    /**
     * Puts the icon in the ImageView with this id, which is hidden when the ad has no icon.
     */
    public void setIcon(int id){
        ImageView view = adView.findViewById(id);
        if (nativeAd.getIcon() == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageDrawable(nativeAd.getIcon().getDrawable());
            view.setVisibility(View.VISIBLE);
        }
        adView.setIconView(view);
    }

    /**
     * Puts the star rating in the RatingBar with this id, which is hidden when the ad has none.
     */
    public void setRating(int id){
        RatingBar view = adView.findViewById(id);
        if (nativeAd.getStarRating() == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setRating(nativeAd.getStarRating().floatValue());
            view.setVisibility(View.VISIBLE);
        }
        adView.setStarRatingView(view);
    }

    /**
     * Puts the call to action in the button (any TextView) with this id.
     */
    public void setButton(int id){
        TextView view = adView.findViewById(id);
        view.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(view);
    }

    /**
     * Shows the media content in the MediaView with this id.
     */
    public void setMedia(int id){
        MediaView view = adView.findViewById(id);
        view.setMediaContent(nativeAd.getMediaContent());
        adView.setMediaView(view);
    }

    /**
     * @return the layout from setEvents showing the loaded ad
     */
    public NativeAdView getNativeAd(){
        log.debug(AdMobSet.AD_CODE_STRING[AD_CODE],"1006");
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
