package com.jalleza.videodownloader.ms;

import android.content.Context;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

/**
 * Sends user profile attributes to AppMetrica.
 */
public class AppMetrica {

    /**
     * Sends one custom string attribute.
     */
    public static void reportUserProfile(String name, String value) {
        YandexMetrica.reportUserProfile(UserProfile.newBuilder()
                .apply(Attribute.customString(name).withValue(value))
                .build());
    }

    /**
     * Sends the metrika mode that RemoteConfig last stored, when there is one.
     */
    public static void reportUserProfile(Context context) {
        String mode = context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("MetrikaMode", "");
        if (mode.length() > 0) reportUserProfile("MetrikaModeAttribute", mode);
    }
}
