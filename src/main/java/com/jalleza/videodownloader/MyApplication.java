/*
 * Starts the app. It initialises Firebase, configures MyService with a channel name, a title, a
 * system play icon and an integer id, sets up AppMetrica and the app-open ad manager, then fetches
 * remote config into the "app_data" preferences. When the fetch callback runs, it measures the
 * time since the request. If a metrica mode is configured, it applies that mode and reports the
 * response time in whole seconds.
 */
package com.jalleza.videodownloader;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.ms.AppMetrica;
import com.jalleza.videodownloader.ms.MyService;
import com.jalleza.videodownloader.utils.RemoteConfig;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobAppOpenManager;

public class MyApplication extends TriadApplication {
    /**
     * Public, so other code can reach the app-open manager through the application object.
     */
    public AdMobAppOpenManager appOpenManager;
    /**
     * Remote config timing: the start is taken just before the request and the finish in its
     * callback.
     */
    private long timeStampStart,timeStampFinish,timeStampDif;
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(this);
        MyService.setup (MyApplication.this, "JVideo", "JVideo", "Video Downloader and Player",android.R.drawable.ic_media_play , 43221);
        initYandexMetrika("YOUR_APPMETRICA_API_KEY",true);
        AppMetrica.reportUserProfile(this);
        initAppOpen();
        timeStampStart=System.currentTimeMillis();
        RemoteConfig remoteConfig=new RemoteConfig();
        remoteConfig.Remote(getSharedPreferences("app_data",MODE_PRIVATE), () -> {
                timeStampFinish=System.currentTimeMillis();
                // Long division truncates the time when it is reported, so 2500 ms becomes "2".
                timeStampDif=timeStampFinish-timeStampStart;
                // An empty mode leaves AppMetrica unchanged, and no timing is reported.
                if (Constants.getAppMetrikaMode().length() > 0) {

                    getYandexMetrika().setMode(Constants.getAppMetrikaMode());
                    getYandexMetrika().reportEvent("RemoteConfigResponseTime", "" + timeStampDif / 1000);
                    AppMetrica.reportUserProfile("MetrikaModeAttribute", Constants.getAppMetrikaMode());
                    Log.d("###############", Constants.getAppMetrikaMode());
                }
        return true;
        });

    }

    private void initAppOpen()
    {
        appOpenManager=new AdMobAppOpenManager(this,Constants.getAppOpenAdUnit(),"placement appopen main splash");
        appOpenManager.logEnable(true);
    }
}
