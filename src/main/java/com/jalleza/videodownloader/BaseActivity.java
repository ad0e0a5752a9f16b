package com.jalleza.videodownloader;

import android.app.Activity;

import com.se.triad.TriadApplication;
import com.se.triad.YandexMetrikaManager;

/**
 * Superclass of the app's screens, giving them analytics reporting.
 */
public class BaseActivity extends Activity {

    /**
     * Reports through the application's metrika manager; skipped when the manager was not created.
     */
    protected void reportEvent(String name) {
        YandexMetrikaManager manager = ((TriadApplication) getApplication()).getYandexMetrika();
        if (manager != null)
            manager.reportEvent(name);
    }
}
