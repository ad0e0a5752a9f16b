// Stand-in for the User Messaging Platform (consent) SDK: the consent form.
package com.google.android.ump;

/**
 * The consent form; the stand-in only needs its dismissal listener.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * The error is null when the form closed normally.
         */
        void onConsentFormDismissed(FormError error);
    }
}
