// Stand-in for the AppMetrica SDK's config (the served SDK lacks AdRevenue and AdType): holds the API key.
package com.yandex.metrica;

/**
 * Activation settings; only the API key is kept.
 */
public class YandexMetricaConfig {

    final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
