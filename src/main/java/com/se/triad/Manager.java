/*
 * Base for one ad placement: it holds the unit ID, placement name and ad code, a Limits instance
 * keyed by the placement name, and the application's YandexMetrikaManager. updateClickLimit() and
 * updateAdRequestTime() refresh the flags read by isClickLimit() and isAdRequestTime(), and events
 * go out through sendYandexReport(), named prefix + suffix + "_" + placement. Neither limit is
 * checked until its setter has been called.
 */
package com.se.triad;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import com.se.triad.managers.admob.AdMobSet;

public class Manager {
    /**
     * Indexes AdMobSet.AD_CODE_STRING, the manifest key list in initUnitID and the mediumFilter
     * rows, so it must be within range for each.
     */
    protected int AD_CODE;
    protected boolean enable;
    protected String placementName;
    protected String unitID;
    private Limits limit;
    private boolean clickLimitFlag;
    protected boolean requestTimeFlag;
    private boolean responseMetrikaFlag;
    protected boolean clicklimitEnable;
    protected boolean requestTimeEnable;
    protected boolean loadFlag;
    protected TriadApplication application;
    protected YandexMetrikaManager yMetrika;
    protected Logs log;

    public Manager(TriadApplication application, String id, String name, int code){
        defaultInit(application, name, code);
        unitID = id;
        enable = true;
    }

    public Manager(TriadApplication application, String name, int code){
        defaultInit(application, name, code);
        initUnitID();
        enable = true;
    }

    private void defaultInit(TriadApplication application, String name, int code){
        this.application = application;
        AD_CODE = code;
        placementName = name;
        log = new Logs();
        log.enable(false);
        // Stays null if the application has not set up metrika before this runs; sendYandexReport
        // then drops every report through its caught NullPointerException.
        yMetrika = application.getYandexMetrika();
        limit = new Limits(application, name);
        loadFlag = false;
        enable = true;
        clickLimitFlag = false;
        requestTimeFlag = false;
        responseMetrikaFlag = false;
        clicklimitEnable = false;
        requestTimeEnable = false;
    }

    private void initUnitID(){
        ApplicationInfo ai = null;
        try {
            ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Manifest meta-data keys indexed by ad code, from 0 for app open to 5 for rewarded
        // interstitial; a missing entry leaves the unit ID as "".
        String[] list = new String[]{"APPOPEN_UNIT_ID", "INTERSTITIAL_UNIT_ID", "BANNER_UNIT_ID", "NATIVE_UNIT_ID","REWARD_UNIT_ID","REWARDED_INTERSTITIAL_UNIT_ID", ""};
        unitID = initIfNull(ai.metaData.getString(list[AD_CODE]));
    }

    public void logEnable(boolean value){
        log.enable(value);
    }

    public void setUnitID(String id){
       unitID = id;
    }

    public void enable(boolean value){
        enable = value;
    }

    public void responseMetrika(boolean value){
        responseMetrikaFlag = value;
    }

    public void setClickLimit(int clicks, int seconds) {
        // Records whether the stored count already meets the new cap; e.g. with 3 clicks stored
        // and a cap of 3 the placement starts out limited.
        clicklimitEnable = limit.setClickLimit(clicks, seconds);
        clickLimitFlag = true;
    }

    protected void updateClickLimit(){
        if(!clickLimitFlag)return;
        clicklimitEnable = limit.clickLimit();
        // Reports the stored count on each call made after the cap is reached, not on the click
        // that reaches it, since clickLimit() returns false whenever it counts a click.
        if(clicklimitEnable) sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE] + IDSet.CLIMIT_ID, "" + limit.clicks);

    }

    public void setAdRequestTime(int time){
        boolean flag;
        // A non-positive time turns checking off but still passes 0 to Limits, and a "_TimeLimit"
        // event is reported either way.
        if(time <= 0)flag = false;
        else flag = true;

        requestTimeFlag = flag;

        // ad code 0 (app open) only stores the time without checking it
        if(AD_CODE == 0){
            limit.setAdRequestTime(flag ? time : 0, true);
            sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE] + IDSet.TLIMIT_ID, "");
        }else{
            // The time is stored and checked at once, which stamps a new request time when the gap
            // has passed; with 0, only a stamp from the same second still blocks.
            requestTimeEnable = limit.setAdRequestTime(flag ? time : 0, false);
            sendYandexReport(AdMobSet.AD_CODE_STRING[AD_CODE] + IDSet.TLIMIT_ID, "");
        }
    }

    protected void updateAdRequestTime(){
        if(!requestTimeFlag)return;
        // Each false result here also stamps now as the latest request in storage.
        requestTimeEnable = limit.adRequestTime();
    }

    public String getUnitID(){
        return unitID;
    }

    public String getPlacementName(){
        return placementName;
    }

    public boolean isEnable(){
        return enable;
    }

    public boolean isResponseMetrika(){
        return responseMetrikaFlag;
    }

    public boolean isLoaded(){
        return loadFlag;
    }

    private String initIfNull(String name){
        if(name == null)return "";
        return name;
    }

    protected AdRequest getAdRequest(int code){
        sendYandexReport(AdMobSet.AD_CODE_STRING[code]+ IDSet.REQUEST_ID,"");
        return new AdRequest.Builder().build();
    }

    protected String responseFormat(String data){
        if(responseMetrikaFlag){
            return " = " + data;
        }
        return "";
    }



    protected String extractResponse(ResponseInfo response) {
        String msg = "";
        // Uses only the first adapter response's string form; a null or empty list gives "", and
        // response itself must not be null.
        if(response.getAdapterResponses() != null  && response.getAdapterResponses().size() > 0){
            return msg + response.getAdapterResponses().get(0);
        }
        return msg;
    }

    protected boolean mediumFilter(String word){
        // event ids still reported in medium mode, indexed by ad code
        String[][] accept = new String[][]{
                {IDSet.REQUEST_ID, IDSet.DISMISS_ID, IDSet.IMPRESSION_ID, IDSet.LOADED_ID},
                {IDSet.CLICK_ID, IDSet.DISMISS_ID, IDSet.REQUEST_ID, IDSet.LOADED_ID, IDSet.IMPRESSION_ID},
                {IDSet.REQUEST_ID, IDSet.LOADED_ID, IDSet.IMPRESSION_ID},
                {IDSet.REQUEST_ID, IDSet.LOADED_ID, IDSet.IMPRESSION_ID},
                {IDSet.CLICK_ID, IDSet.DISMISS_ID, IDSet.REQUEST_ID, IDSet.LOADED_ID, IDSet.IMPRESSION_ID},
                {IDSet.CLICK_ID, IDSet.DISMISS_ID, IDSet.REQUEST_ID, IDSet.LOADED_ID, IDSet.IMPRESSION_ID},
                {IDSet.ACTIVITY_CREATED_ID, IDSet.ACTIVITY_RESUMED_ID, IDSet.ACTIVITY_STOPPED_ID, IDSet.ACTIVITY_DESTROYED_ID, IDSet.ON_START_METHOD_ID}
        };
        // Matching is by substring and case-sensitive, so any title containing "_request" passes,
        // while "_ClickLimit" does not match "_click".
        for(int i = 0; i < accept[AD_CODE].length;i++){
            if(word.contains(accept[AD_CODE][i]))return true;
        }
        return false;
    }

    public void sendYandexReport(String title, String value){
        try {
            // Titles are filtered only in medium mode; in other modes everything goes to
            // YandexMetrikaManager, which decides what is sent.
            if (!yMetrika.getMetrikaMode().equals(IDSet.METRIKA_MEDIUM) || mediumFilter(title)) {
                yMetrika.reportEvent("" + title + "_" + placementName, "" + value);
            }
        }catch (NullPointerException ignored){}
    }


    public boolean isClickLimit(){
        return clicklimitEnable;
    }
    public boolean isAdRequestTime(){
        return requestTimeEnable;
    }

    public int getClicks(){
        return limit.clicks;
    }

}
