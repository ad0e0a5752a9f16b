/*
 * Picks one of two native layout resources by the screen's width in pixels and reports the choice
 * as a metrics event through the given manager.
 */
package com.jalleza.videodownloader.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.jalleza.videodownloader.R;
import com.se.triad.YandexMetrikaManager;

public class NativeLayoutSelector {

    public final static int SMALL = R.layout.native_layout_small;
    public final static int MEDIUM = R.layout.native_layout_medium;

    public static int chooseLayout(Activity activity, YandexMetrikaManager mManager) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        // Width is in raw pixels, not dp, e.g. 720 gives MEDIUM, and 680 or less gives SMALL.
        if (width <= 680) {
            mManager.reportEvent("NativeLayoutSelector.SMALL");
            return SMALL;
        } else {
            mManager.reportEvent("NativeLayoutSelector.MEDIUM");
            return MEDIUM;
        }
    }
}
