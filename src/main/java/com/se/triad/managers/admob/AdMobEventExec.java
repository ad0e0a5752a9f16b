/*
 * Passes ad lifecycle events on to the app's listener and writes a debug log line for each one. A
 * manager creates one instance with its log and ad-type code, and setEvents then gives it the
 * listener. Each public method calls the matching AdInterfaceEvents callback and writes a debug
 * line tagged AdMobSet.AD_CODE_STRING[adcode]. One code is logged after the callback returns, and
 * a second code is logged when a NullPointerException is caught, so a missing listener never stops
 * the ad flow that called it.
 */
package com.se.triad.managers.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.se.triad.AdInterfaceEvents;
import com.se.triad.Logs;

/**
 * Класс запускающий функции событий
 */
public class AdMobEventExec {

    private Logs log;

    /**
     * Index into AdMobSet.AD_CODE_STRING that every method uses as its log tag; a value outside
     * that array throws ArrayIndexOutOfBoundsException, which none of the catch blocks handle.
     */
    private int adcode;

    /**
     * Null until setEvents runs, and while it is null every method takes its NullPointerException
     * branch instead of reaching a listener.
     */
    private AdInterfaceEvents events;

    /**
     * Конструктор класса
     * @param log Логи
     * @param adcode Код типа рекламы
     */
    public AdMobEventExec(Logs log, int adcode){
        this.log=log;
        this.adcode=adcode;
    }

    /**
     * Процедура передачи ссылки на интерфейс событий рекламного класса
     * @param events ссылка на интерфейс событий рекламного класса
     */
    public void setEvents(AdInterfaceEvents events){
        // Can be called again to replace the listener; passing null makes every later call log its
        // second code.
        this.events=events;
    }

    /**
     * Shared by all methods below: the callback runs first and the first code is logged only if it
     * returns. A NullPointerException from a null listener, or one thrown inside the listener's
     * own callback, lands in the catch. Any other exception type propagates to the ad callback
     * that called this method.
     */
    public void Loaded(){
        try{
            events.onLoaded();
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2001");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2002");
            e.printStackTrace();}
    }

    /**
     * The response text is appended to the first log line only; when the exception is caught, only
     * the code is logged.
     */
    public void GetResponse(String s){
        try{
            events.onGetResponse(s);
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2003 "+s);}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2004");
            e.printStackTrace();}
    }

    public void FailedLoad(LoadAdError adError){
        try{
            events.onFailedLoad(adError);
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2005");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2006");
            e.printStackTrace();
        }
    }

    public void Show(){
        try{
            events.onShow();
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2007");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2008");
            e.printStackTrace();
        }
    }

    public void Dismiss(){
        try{
            events.onDismiss();
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2009");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2010");
            e.printStackTrace();
        }
    }

    public void Impression(){
        try{
            events.onImpression();
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2011");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2012");
            e.printStackTrace();
        }
    }

    /**
     * The click count goes into the log line after the listener has already received it.
     */
    public void Click(int clicks){
        try{
            events.onClick(clicks);
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2013 "+clicks);}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2014");
            e.printStackTrace();
        }
    }

    public void StartLoad(){
        try{
            events.onStartLoad();
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2015 ");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2016");
            e.printStackTrace();
        }
    }

    /**
     * adError is joined with string concatenation, so a null error is logged as the text null
     * instead of throwing.
     */
    public void FailedShow(AdError adError){
        try{
            events.onFailedShow(adError);
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2017 "+adError);}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2018");
            e.printStackTrace();
        }
    }

    public void UserEarnedReward(int amount, String type){
        try{
            events.onUserEarnedReward(amount, type);
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2019");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2020");
            e.printStackTrace();
        }
    }

    public void UserRewardNotReady(){
        try{
            events.onUserRewardNotReady();
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2021");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2022");
            e.printStackTrace();
        }
    }

    public void PaidSendEvent(AdValue adValue){
        try{
            events.onPaidSendEvent(adValue);
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2023");}
        catch (NullPointerException e){
            log.debug(AdMobSet.AD_CODE_STRING[adcode], "2024");
            e.printStackTrace();
        }
    }
}
