/*
 * Home screen with close, start and file-list buttons. Each button and the back key first check
 * MyService.isContinue(). When it is true, they call MyService.activate and finish; otherwise
 * start opens DownloadActivity and file list opens ListActivity. The native ad loads into the
 * frame only when that check is false at creation, and the frame is hidden otherwise.
 * activityClass holds the chosen screen, which afterInterstitial opens both from showInterstitial
 * and from the interstitial's dismiss listener.
 */
package com.jalleza.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.ms.MyService;
import com.jalleza.videodownloader.referrer.InstallReferrerInfo;
import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.UITool;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobInterstitialEvents;
import com.se.triad.managers.admob.AdMobInterstitialManager;
import com.se.triad.managers.admob.AdMobNativeEvents;
import com.se.triad.managers.admob.AdMobNativeManager;
import com.yandex.metrica.YandexMetrica;

public class MainActivity extends BaseActivity {
    
    private FancyButton start,fileList, close;
    private FrameLayout nativeLayout;
    private AdMobNativeManager nativeAd;
    private AdMobInterstitialManager mInterstitialAd;
    /**
     * Screen that afterInterstitial opens; it is DownloadActivity until a button sets another.
     */
    private Class<?> activityClass=DownloadActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads install-referrer info once at startup.
        InstallReferrerInfo.loadInfo(MainActivity.this, (TriadApplication) getApplication());
        initPage();
        if (MyService.isContinue()) {
            hideNative();
        }
        else{
            loadNative();
        }
    }

    private void initPage() {
        // The layout has to be set before any findViewById below.
        setContentView(R.layout.activity_main);
        
        close = findViewById(R.id.close);
        close.setActivity(this);
        // Close finishes in both cases, but wakes MyService first when it should continue.
        close.setOnClickListener(v -> {
            if (MyService.isContinue()) MyService.activate (MainActivity.this);
            finish();
            
        });

        start = findViewById(R.id.start);
        start.setActivity(this);
        start.setOnClickListener(v -> {
            if (MyService.isContinue()) {
                MyService.activate (MainActivity.this);
                finish();
                
            }
            else{
                 showInterstitial(DownloadActivity.class);
            }
        });

        fileList  = findViewById(R.id.file_list);
        fileList.setActivity(this);
        fileList.setOnClickListener(v -> {

            if (MyService.isContinue()) {
                MyService.activate (MainActivity.this);
                finish();
                
            }
            else
             showInterstitial(ListActivity.class);

        });

    }

    /**
     * Hides the ad frame; a NullPointerException from a layout without that view is ignored.
     */
    private void hideNative() {
        try {
            findViewById(R.id.nativeAd).setVisibility(View.INVISIBLE);
        }catch (NullPointerException ignored){}

    }

    /**
     * Adds a hidden placeholder, then configures the native ad manager from the "app_data"
     * preferences. When the ad loads, it fills the ad fields and replaces the placeholder.
     */
    private void loadNative() {
        nativeLayout = findViewById(R.id.nativeAd);
        View adLayout = getLayoutInflater().inflate(R.layout.native_layout_small, null);
        adLayout.setVisibility(View.INVISIBLE);
        nativeLayout.addView(adLayout);
        nativeAd = new AdMobNativeManager((TriadApplication)getApplication(),Constants.getNativeAdUnit(),getLocalClassName()+".Native placement");
        nativeAd.enable(true);

        nativeAd.setAdRequestTime(Constants.getNativeAdRequestTime(getSharedPreferences("app_data",MODE_PRIVATE)));
        nativeAd.setClickLimit(Constants.getClickLimit(getSharedPreferences("app_data",MODE_PRIVATE)),Constants.getRefreshTime());
        nativeAd.setEvents(this, (NativeAdView) getLayoutInflater().inflate(R.layout.native_layout_small, null), new AdMobNativeEvents()
        {
            @Override
            public void onLoaded()
            {
                try {
                    runOnUiThread(() ->
                    {
                        nativeAd.setTitle(R.id.ad_headline);
                        nativeAd.setIcon(R.id.ad_app_icon);
                        nativeAd.setRating(R.id.ad_stars);
                        nativeAd.setButton(R.id.ad_call_to_action);
                        nativeLayout.removeAllViews();
                        nativeLayout.addView(nativeAd.getNativeAd());
                    });
                }catch (IllegalStateException e){
                    // Reports the skipped ad to AppMetrica instead of failing.
                    YandexMetrica.reportEvent("MainActivity.NativeAd_SKIPPING");
                }
            }
            @Override
            public void onShow()
            {
            }
            @Override
            public void onClick(int a)
            {
                Log.d("@@@@@@@@@@@@@ ", "NATIVE onClick " + a);
            }
            @Override
            public void onDismiss()
            {
            }
            @Override
            public void onImpression()
            {
                Log.d("@@@@@@@@@@@@@ ", "NATIVE onImpression");
            }
        });
        // Init to load & show the ads
        nativeAd.init();
    }

    /**
     * Starts the screen in activityClass with flags that act on an instance already in the task
     * rather than always adding a new one.
     */
    private void afterInterstitial(){
        Intent in= new Intent(MainActivity.this,activityClass);
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
     * Builds the interstitial manager from the "app_data" settings. On dismiss, the listener drops
     * the manager reference and opens the chosen screen.
     */
    private void loadInterstitial() {
        mInterstitialAd =new AdMobInterstitialManager((TriadApplication)getApplication(),Constants.getInterstitialAdUnit(),getLocalClassName()+".Interstitial placement");
        mInterstitialAd.enable(true);
        mInterstitialAd.setAdRequestTime(Constants.getInterstitialAdRequestTime(getSharedPreferences("app_data",MODE_PRIVATE)));
        mInterstitialAd.setClickLimit(Constants.getClickLimit(getSharedPreferences("app_data",MODE_PRIVATE)),Constants.getRefreshTime());
        Log.d("@@@@@@@@@","Debug inter add events");
        mInterstitialAd.setEvents(new AdMobInterstitialEvents()
        {
            @Override
            public void onShow()
            {
            }
            @Override
            public void onClick(int a)
            {
                Log.d("@@@@@@@@@@@ ", "INTERSTITIAL onClick " + a);
            }
            @Override
            public void onDismiss()
            {
                mInterstitialAd=null;
                Log.d("@@@@@@@@@@@ ", "INTERSTITIAL MainActivity onDismiss");
                afterInterstitial();
            }
        });
        mInterstitialAd.init();
    }

    /**
     * Stores the target and opens it at once through afterInterstitial.
     */
    private void showInterstitial(Class<?> activityClass) {
        this.activityClass=activityClass;
        afterInterstitial();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the system bars are hidden again after returning to this
        // screen.
        new UITool().hideSystemUI(this);
    }

    @Override
    public void onBackPressed() {
        // Both branches finish; MyService is woken first only when it should continue.
        if (MyService.isContinue()) {
            MyService.activate (MainActivity.this);
            finish();
        } else{
            finish();
        }
    }



}
