/*
 * Wraps Yandex Metrica: the constructor activates it with the key, turns on activity
 * auto-tracking, and starts in "default" mode with sending on. The mode decides each report: "off"
 * turns sending off and drops it, "default" turns sending on but drops custom events, and any
 * other mode, including "full" and "medium", sends them. Ad revenue is sent in every mode but
 * "off".
 */
package com.se.triad;

import com.yandex.metrica.AdRevenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class YandexMetrikaManager {
    private TriadApplication myApplication;
    private String metrikaMode;
    public YandexMetrikaManager(TriadApplication application, String key) {
        myApplication = application;
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(key).build();
        YandexMetrica.activate(application.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(application);
        metrikaMode = IDSet.METRIKA_DEFAULT;
        setStatisticsSending(true);
    }

    public void reportEvent(String comment, String value){
        if(metrikaMode.equals(IDSet.METRIKA_OFF)){
            setStatisticsSending(false);
        }else if(metrikaMode.equals(IDSet.METRIKA_DEFAULT)){
            setStatisticsSending(true);
        }else{
            try {
                YandexMetrica.reportEvent(comment, value);
            }catch (NullPointerException e){}
        }
    }

    public void reportEvent(String comment){
        if(metrikaMode.equals(IDSet.METRIKA_OFF)){
            setStatisticsSending(false);
        }else if(metrikaMode.equals(IDSet.METRIKA_DEFAULT)){
            setStatisticsSending(true);
        }else{
            try{
                YandexMetrica.reportEvent(comment);
            }catch (NullPointerException ignored){}
        }
    }

    public void reportAdRevenue(AdRevenue revenue){
        if(metrikaMode.equals(IDSet.METRIKA_OFF)){
            setStatisticsSending(false);
            return;
        }
        if(metrikaMode.equals(IDSet.METRIKA_DEFAULT)){
            setStatisticsSending(true);
        }
        try{
            YandexMetrica.reportAdRevenue(revenue);
        }catch (NullPointerException ignored){}


    }

    /**
     * Any string is accepted and unrecognised ones behave like "full"; the medium filtering is
     * done by Manager.sendYandexReport, not here.
     */
    public void setMode(String mode){
        metrikaMode = mode;
    }

    /**
     * Sending turned off by an "off" report stays off until a report in "default" mode, since
     * "full" and "medium" reports never turn it back on.
     */
    public void setStatisticsSending(boolean action){
        if (myApplication != null) YandexMetrica.setStatisticsSending(myApplication, action);
    }

    public String getMetrikaMode(){
        return metrikaMode;
    }
}
