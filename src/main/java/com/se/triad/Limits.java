/*
 * Enforces a per-ad click cap and a minimum gap between ad requests, persisting both through
 * Config as "clicks lastClickTime lastRequestTime", with times in MM:dd:HH:mm:ss and "0" for
 * never. Each check reloads that string first, so instances built on the same ad name share state.
 * A true check result means the limit is in force.
 */
package com.se.triad;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Limits {

    private Config conf;
    protected int adRequestTime;
    protected int clicks;
    protected int limit;
    protected int clickWindow;
    private String lastTimeClick;
    private String lastTimeRequest;
    private final String timeFormat = "MM:dd:HH:mm:ss";
    public Limits(TriadApplication application, String adName){
        conf = new Config(application, adName);
        limit = 0;
        // Default click window is 43200 seconds (12 hours); with the default limit of 0 both click
        // checks report the cap as reached.
        clickWindow = 12*60*60;
        clicks = 0;
        lastTimeClick = "0";
        lastTimeRequest = "0";
        conf.load();
        splitConf(conf.getConfig());
    }

    protected boolean setClickLimit(int clicks, int seconds){
        limit = clicks;
        clickWindow = seconds;
        return checkClicks();
    }

    /**
     * With clear set the time is only stored, and storage is neither read nor stamped.
     */
    protected boolean setAdRequestTime(int time, boolean clear){
        adRequestTime = time;
        if(!clear)return checkTime();
        return true;
    }

    /**
     * Each counted click restamps lastClickTime, so the window runs from the latest click.
     * Example, limit 3, window 3600: a fourth call returns true until over 3600 seconds after the
     * third click, when the count resets to 0.
     */
    protected boolean clickLimit(){
        checkClicks();
        if(clicks < limit){
            conf.load();
            splitConf(conf.getConfig());
            clicks += 1;
            conf.save(clicks + " " + getTimeNow() + " " + lastTimeRequest);
            return false;
        }else{
            return true;
        }
    }

    protected boolean adRequestTime(){
        return checkTime();
    }

    /**
     * Only a three-token string is accepted; anything else, including the "" of a first run,
     * leaves the current fields as they are.
     */
    private boolean splitConf(String data){
        String[] list = data.split(" ");
        if(list != null && list.length == 3){
            try{
                clicks = Integer.parseInt(list[0]);
            }catch (NumberFormatException e){
                clicks = 0;
            }
            lastTimeClick = list[1];
            lastTimeRequest = list[2];
            return true;
        }
        return false;
    }

    private boolean checkClicks(){
        conf.load();
        splitConf(conf.getConfig());
        if(!lastTimeClick.equals("0")){
            long wait = diffTime(lastTimeClick);
            if(wait > clickWindow){
                clicks = 0;
                conf.save(clicks + " " + getTimeNow() + " " + lastTimeRequest);
            }
        }
        if(clicks >= limit)return true;
        return false;
    }

    private boolean checkTime(){
        conf.load();
        splitConf(conf.getConfig());
        // Example with adRequestTime 30: after a request stamped at t, a check at t+10 returns
        // true and keeps the stamp, while one at t+31 returns false and stamps t+31 as the new
        // request time.
        if(!lastTimeRequest.equals("0")){
            long wait = diffTime(lastTimeRequest);
            if(wait > adRequestTime){
                conf.save(clicks + " " + lastTimeClick + " " + getTimeNow());
                return false;
            }else{
                return true;
            }
        }else{
            conf.save(clicks + " " + lastTimeClick + " " + getTimeNow());
            return false;
        }
    }

    /**
     * Seconds from the old time to now, across midnight and month ends. The times carry no year, so
     * an old time later in the year than now was last year. Example: 05:10:23:30:00 against
     * 05:11:00:30:00 gives 3600.
     */
    private long diffTime(String oldTime){
        if(oldTime.equals("0"))return -1;
        String timeNow = getTimeNow();
        final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        try {
            long time = (sdf.parse(timeNow).getTime() - sdf.parse(oldTime).getTime()) / 1000;
            return time < 0 ? time + 365 * 24 * 3600 : time;
        } catch (ParseException e) {
            throw new IllegalArgumentException(oldTime, e);
        }
    }

    private String getTimeNow(){
        final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        return sdf.format(System.currentTimeMillis());
    }

}
