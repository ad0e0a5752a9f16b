// Stand-in for the AppMetrica SDK's profile attributes: names a custom profile attribute.
package com.yandex.metrica.profile;

public final class Attribute {

    private Attribute() {
    }

    public static StringAttribute customString(String key) {
        return new StringAttribute(key);
    }
}
