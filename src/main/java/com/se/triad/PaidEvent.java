/*
 * Listener for paid ad events that turns each reported AdValue into an ad revenue record.
 * Mediation extras and the loaded adapter's source details are captured once from the ResponseInfo
 * at construction and sent as payload with every event. On each event the raw AdValue goes first
 * to AdMobEventExec.PaidSendEvent, then the revenue goes to YandexMetrikaManager; each step has
 * its own try block, so a NullPointerException in the first does not stop the second.
 */
package com.se.triad;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.se.triad.managers.admob.AdMobEventExec;
import com.yandex.metrica.AdRevenue;
import com.yandex.metrica.AdType;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class PaidEvent implements  OnPaidEventListener{
    private static final String TAG = "OnPaidEventListener";
    private final AdType adType;
    private final String adUnitId;
    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle extras;
    private YandexMetrikaManager yMetrika;
    private AdMobEventExec eventExec;

    public PaidEvent(YandexMetrikaManager yMetrika, AdType adType, String unitId, ResponseInfo responseInfo, AdMobEventExec eventExec) {
        this.yMetrika = yMetrika;
        this.adType = adType;
        this.adUnitId = unitId;
        this.eventExec = eventExec;
        // A null ResponseInfo leaves both snapshots null, so payloads are sent empty.
        extras = responseInfo == null ? null : responseInfo.getResponseExtras();
        loadedAdapterResponseInfo =
                (responseInfo == null) ? null : responseInfo.getLoadedAdapterResponseInfo();
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        String precision = getPrecisionName(adValue.getPrecisionType());

        Map<String, String> payload = new HashMap<String, String>();
        if (extras != null) {
            // Bundle.getString returns null for absent keys, so payload entries may hold null
            // values.
            String mediationGroupName = extras.getString("mediation_group_name");
            String mediationABTestName = extras.getString("mediation_ab_test_name");
            String mediationABTestVariant = extras.getString("mediation_ab_test_variant");

            payload.put("mediation_group_name", mediationGroupName);
            payload.put("mediation_ab_test_name", mediationABTestName);
            payload.put("mediation_ab_test_variant", mediationABTestVariant);
        }
        if (loadedAdapterResponseInfo != null) {
            String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
            String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
            String adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
            String adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();

            payload.put("adSourceName", adSourceName);
            payload.put("adSourceId", adSourceId);
            payload.put("adSourceInstanceName", adSourceInstanceName);
            payload.put("adSourceInstanceId", adSourceInstanceId);
        }
        // Micros are divided by 1,000,000, e.g. 1500000 gives 1.5; new BigDecimal(double) keeps
        // the double's exact binary value, so amounts such as 0.1 carry long tails of digits.
        AdRevenue adRevenue =
                AdRevenue.newBuilder(new BigDecimal(valueMicros / 1000000.0), Currency.getInstance(currencyCode))
                        .withAdNetwork("admob")
                        .withAdType(adType)
                        .withAdUnitId(adUnitId)
                        .withPrecision(precision)
                        .withPayload(payload)
                        .build();
        // Only NullPointerException is caught here, which covers a null eventExec.
        try {
            eventExec.PaidSendEvent(adValue);
        }
        catch (NullPointerException ignored){}
        // Any exception is swallowed, including the one from a null yMetrika when metrika was
        // never set up.
        try {
            yMetrika.reportAdRevenue(adRevenue);
        }catch (Exception ignored){}


    }

    /**
     * Maps AdMob precision constants to names for the revenue record; any other value, such as the
     * unknown type, yields "UNKNOWN".
     */
    private static String getPrecisionName(int precisionType) {
        switch (precisionType) {
            case AdValue.PrecisionType.ESTIMATED:
                return "ESTIMATED";
            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                return "PUBLISHER_PROVIDED";
            case AdValue.PrecisionType.PRECISE:
                return "PRECISE";
            default:
                return "UNKNOWN";
        }
    }


}
