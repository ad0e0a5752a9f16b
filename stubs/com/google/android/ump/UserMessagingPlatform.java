// Stand-in for the User Messaging Platform (consent) SDK: entry points.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Gives the consent information and shows the consent form, where the user consents at once.
 */
public final class UserMessagingPlatform {

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Shows the form while consent is missing; the user consents, which is kept for later
     * launches. The listener then hears the form closed with no error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            ConsentInformation information = getConsentInformation(activity);
            if (!information.canRequestAds()) information.consent();
            listener.onConsentFormDismissed(null);
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
