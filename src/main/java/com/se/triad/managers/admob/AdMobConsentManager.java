/*
 * Requests an update of the user's consent status through Google's User Messaging Platform as soon
 * as it is constructed, shows the consent form if the platform requires it, and reports the
 * outcome through ConsentManagerInterface. onAvailable says whether a form exists; onResult(false)
 * means ads were already allowed, onResult(true) that they are allowed after the form flow. Every
 * listener call is wrapped to swallow NullPointerException, so the listener may be null.
 */
package com.se.triad.managers.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class AdMobConsentManager {

    public AdMobConsentManager(Context context, Activity activity, ConsentManagerInterface cmi){
        this.context=context;
        // Marks the user as not under the age of consent.
        settings = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        cInf = UserMessagingPlatform.getConsentInformation(context);
        cInf.requestConsentInfoUpdate(activity, settings,
            () -> {
                // If ads are already allowed and a form exists, this reports onResult(false) and
                // sets firstLaunch, which stops the form callback from reporting a second time.
                if (
                        cInf.canRequestAds() &&
                        cInf.isConsentFormAvailable()
                ){
                    try {
                        cmi.onResult(false);
                        firstLaunch = true;
                    }catch (NullPointerException npe){}
                }
                try {
                    cmi.onAvailable(cInf.isConsentFormAvailable());
                }catch (NullPointerException npe){}
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (
                            !firstLaunch &&
                            cInf.canRequestAds() &&
                            cInf.isConsentFormAvailable()
                    ){
                        try {
                            cmi.onResult(true);
                        }catch (NullPointerException npe){}
                    }
                });
            }, e -> {
                // A failed update finds no form.
                try {
                    cmi.onAvailable(false);
                }catch (NullPointerException npe){}
        });
    }

    /**
     * Field initialisers run before the constructor body whatever their position, so this is false
     * before the update callback can set it.
     */
    private boolean firstLaunch = false;
    private Context context;
    private ConsentInformation cInf;
    private ConsentRequestParameters settings;

    /**
     * Reads the platform on each call rather than a cached value.
     */
    public boolean getState(){
        return cInf.canRequestAds();
    }

    public interface ConsentManagerInterface{
        void onResult(boolean response);
        void onAvailable(boolean isAvailable);
    }
}
