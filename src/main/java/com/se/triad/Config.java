/*
 * Stores one string per ad name in a private SharedPreferences file under the key "config".
 * getConfig() returns only what the last load() read, because save() writes synchronously with
 * commit() but leaves the in-memory copy untouched; with nothing stored, load() yields "".
 */
package com.se.triad;

import android.content.Context;
import android.content.SharedPreferences;

class Config {
    private SharedPreferences sp;
    private String config;
    public Config(TriadApplication application, String adName){
        sp = null;
        config = "";
        sp = application.getApplicationContext().getSharedPreferences(adName, Context.MODE_PRIVATE);
    }

    protected String getConfig(){
        return config;
    }

    protected void save(String data) {
        if (sp != null) {
            try {
                SharedPreferences.Editor toPushData = sp.edit();
                toPushData.putString("config", data);
                toPushData.commit();
            }catch (NullPointerException ignored){}
        }
    }

    protected void load(){
        if (sp != null) {
            try {
                config = sp.getString("config","");
            }catch (NullPointerException ignored){}

        }
    }

}
