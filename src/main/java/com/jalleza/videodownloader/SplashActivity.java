/*
 * Shows the splash layout, loads install-referrer data, and races an app-open ad against a timer
 * before opening MainActivity. The app-open manager is stored on MyApplication, and this screen
 * reconfigures it and shows the ad as soon as a response arrives. The timer, the ad's dismiss
 * callback and both failure callbacks all call startMainActivity, and its mShouldFinish guard lets
 * only the first call through. The timer holds back once the ad has shown or recorded an
 * impression. The activity finishes itself in onStop after MainActivity has been started.
 */
package com.jalleza.videodownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.referrer.InstallReferrerInfo;
import com.jalleza.videodownloader.ui.UITool;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobAppOpenEvents;
import com.se.triad.managers.admob.AdMobAppOpenManager;

public class SplashActivity extends BaseActivity {
    /**
     * Set by the first successful startMainActivity call; onStop also reads it to decide whether
     * to finish.
     */
    Boolean mShouldFinish = false;
    private AdMobAppOpenManager appOpenManager;
    /**
     * Set from the ad's onShow or onImpression and read only by the splash timer.
     */
    private boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new UITool().hideSystemUI(this);
        InstallReferrerInfo.loadInfo(this, (TriadApplication)getApplication());
        requestAppopen();
        // The delay is the configured splash time multiplied by 1000 milliseconds, so a setting of
        // 3 waits 3000 ms.
        new Handler().postDelayed(() -> {
            if (!shown) startMainActivity();
        }, Constants.getSplashTimerTime(getSharedPreferences("app_data", Context.MODE_PRIVATE))*1000);
    }

    public void requestAppopen() {
        Log.d("################################################ CHECK LOAD ON SPLASH ", "" + ((MyApplication) getApplication()).appOpenManager);

        // A manager is created, in fetch-only mode, only when the application holds none;
        // otherwise the existing one is reused.
        if (((MyApplication) getApplication()).appOpenManager == null) {
            ((MyApplication) getApplication()).appOpenManager = new AdMobAppOpenManager((MyApplication) getApplication(),
                    Constants.getAppOpenAdUnit(), "placement appopen main splash");
            ((MyApplication) getApplication()).appOpenManager.onlyFetch(true);
        }
        // Kept here too, so startMainActivity can switch the shared manager off.
        appOpenManager = ((MyApplication) getApplication()).appOpenManager;
        ((MyApplication) getApplication()).appOpenManager.onlyFetch(false);
        ((MyApplication) getApplication()).appOpenManager.setAdRequestTime(5);
        ((MyApplication) getApplication()).appOpenManager.setClickLimit(
                3,
                60 * 60 * 6);
        ((MyApplication) getApplication()).appOpenManager.logEnable(true);               //логирование событий в logcat
        ((MyApplication) getApplication()).appOpenManager.enable(true);                  //реклама включена
        ((MyApplication) getApplication()).appOpenManager.setActivityName(getLocalClassName());
        ((MyApplication) getApplication()).appOpenManager.setEvents(new AdMobAppOpenEvents() {
            @Override
            public void onDismiss() {
                startMainActivity();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 1");
            }

            @Override
            public void onLoaded() {
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG LOADED");
            }

            @Override
            public void onGetResponse(String response) {
                ((MyApplication) getApplication()).appOpenManager.show();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG GET RESPONSE " + response);
            }

            @Override
            public void onStartLoad() {
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG START LOAD ");
            }

            @Override
            public void onShow() {
                // Marking shown stops the timer from opening MainActivity over the ad;
                // MainActivity then opens on dismiss or on a failed show.
                shown = true;
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 0");
            }

            @Override
            public void onPaidSendEvent(AdValue value) {
                Log.d("############################### ", "APPOPEN DEBUG 6");
            }

            @Override
            public void onImpression() {
                shown = true;
                Log.d("############################### ", "APPOPEN DEBUG 4");
            }

            @Override
            public void onFailedLoad(LoadAdError adError) {
                // A failed load goes straight to MainActivity without waiting for the timer.
                startMainActivity();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 2");
            }

            @Override
            public void onFailedShow(AdError adError) {
                startMainActivity();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 3");
            }

            @Override
            public void onClick(int index) {
                Log.d("############################### ", "APPOPEN DEBUG 5");
            }
        });
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity. Finishing is deferred to
     * onStop, so the splash stays until MainActivity covers it. Only the first call of the timer
     * and the ad's callbacks opens it.
     */
    public void startMainActivity() {
        if (this.mShouldFinish) return;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The shared manager is switched off once the splash hands over to MainActivity.
        if (appOpenManager != null) {
            appOpenManager.enable(false);
        }
        this.mShouldFinish = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mShouldFinish) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new UITool().hideSystemUI(this);
    }
}
