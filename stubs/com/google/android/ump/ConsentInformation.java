// Stand-in for the User Messaging Platform (consent) SDK: the consent state.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Consent state kept in the stand-in's own preferences. A consent form is available once an
 * update has run; ads are allowed once the user has consented.
 */
public class ConsentInformation {

    private static final String CONSENTED = "consented";
    private final SharedPreferences preferences;
    private boolean formAvailable;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        UserMessagingPlatform.post(() -> {
            formAvailable = true;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return preferences.getBoolean(CONSENTED, false);
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    void consent() {
        preferences.edit().putBoolean(CONSENTED, true).commit();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
