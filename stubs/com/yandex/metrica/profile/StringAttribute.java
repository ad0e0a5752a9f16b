// Stand-in for the AppMetrica SDK's string profile attribute: turns a value into a profile update.
package com.yandex.metrica.profile;

public class StringAttribute {

    private final String key;

    StringAttribute(String key) {
        this.key = key;
    }

    public UserProfileUpdate withValue(String value) {
        return new UserProfileUpdate(key, value);
    }
}
