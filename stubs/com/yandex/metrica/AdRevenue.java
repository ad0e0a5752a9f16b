// Stand-in for the AppMetrica SDK's ad revenue (the served SDK has none): one paid ad event to report.
package com.yandex.metrica;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * An amount of money earned by one ad, with where it came from.
 */
public class AdRevenue {

    final BigDecimal adRevenue;
    final Currency currency;
    final String adNetwork;
    final AdType adType;
    final String adUnitId;
    final String precision;
    final Map<String, String> payload;

    private AdRevenue(Builder builder) {
        adRevenue = builder.adRevenue;
        currency = builder.currency;
        adNetwork = builder.adNetwork;
        adType = builder.adType;
        adUnitId = builder.adUnitId;
        precision = builder.precision;
        payload = builder.payload;
    }

    public static Builder newBuilder(BigDecimal adRevenue, Currency currency) {
        return new Builder(adRevenue, currency);
    }

    public static class Builder {
        private final BigDecimal adRevenue;
        private final Currency currency;
        private String adNetwork;
        private AdType adType;
        private String adUnitId;
        private String precision;
        private Map<String, String> payload;

        Builder(BigDecimal adRevenue, Currency currency) {
            this.adRevenue = adRevenue;
            this.currency = currency;
        }

        public Builder withAdNetwork(String adNetwork) {
            this.adNetwork = adNetwork;
            return this;
        }

        public Builder withAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder withAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder withPrecision(String precision) {
            this.precision = precision;
            return this;
        }

        public Builder withPayload(Map<String, String> payload) {
            this.payload = payload;
            return this;
        }

        public AdRevenue build() {
            return new AdRevenue(this);
        }
    }
}
