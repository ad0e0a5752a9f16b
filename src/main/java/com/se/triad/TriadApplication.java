/*
 * Application subclass that prepares the ads SDK at process start and holds the optional metrika
 * manager, which getYandexMetrika() returns as null until initYandexMetrika(key, true) succeeds.
 */
package com.se.triad;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TriadApplication extends Application {

    private YandexMetrikaManager yMetrika = null;
    private boolean initByActivity = false;

    public void onCreate(){
        super.onCreate();

            // Since API 28 WebView data directories cannot be shared between processes, so
            // secondary processes get their own suffix named after the process; the call throws if
            // WebView was already used in this process.
            if(Build.VERSION.SDK_INT >= 28) {
                String processName = getProcessName();
                try {
                    if (!getPackageName().equals(processName)) WebView.setDataDirectorySuffix(processName);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
                     MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });
    }

    public String getAdmobVersion(){return MobileAds.getVersion().toString();}

    public YandexMetrikaManager getYandexMetrika(){
        return yMetrika;
    }

    /**
     * With check false, or if activation throws a RuntimeException, the previous manager,
     * initially null, is kept.
     */
    public void initYandexMetrika(String key, boolean check){
        if(check){
            try{
                yMetrika = new YandexMetrikaManager(this, key);
            }catch (RuntimeException ignored){}
        }
    }

    public String getVersion(){return "4.6";}
}
