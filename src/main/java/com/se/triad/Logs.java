/*
 * Gates android.util.Log debug output behind a flag that starts off, so debug() prints nothing
 * until enable(true).
 */
package com.se.triad;

import android.util.Log;

public class Logs {

    private boolean enable;

    public Logs(){enable = false;}

    public void debug(String title, String message){
        if(enable)Log.d("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ ", title + " " + message);
    }

    public void enable(boolean value){
        enable = value;
    }

}
