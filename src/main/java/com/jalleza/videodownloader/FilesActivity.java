/*
 * Splash step that waits for either an app-open ad or a countdown, then hands off to DoneActivity.
 * onCreate sets up the ad when an ad unit is configured, and onResume starts a timer of
 * Constants.getChainSplashTimerTime() seconds. The ad callbacks and the timer both end in
 * startChain, which the needFinish flag lets run once. The shown flag, set when the ad appears,
 * makes the timer stand down so the ad's dismissal decides when to move on. onStop drops the
 * timer, so leaving the screen pauses the countdown until the next onResume restarts it from the
 * full time.
 */
package com.jalleza.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.ui.UITool;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobAppOpenEvents;
import com.se.triad.managers.admob.AdMobAppOpenManager;

import java.util.Timer;
import java.util.TimerTask;

public class FilesActivity extends BaseActivity {

    /**
     * These modes reach DoneActivity as the mode extra, chosen by checkIntentParams.
     */
    private static final int MODE_PLUG = -1;
    private static final int MODE_ABC = 0;
    private static final int MODE_WEB = 1;
    private String pkg;
    /**
     * Set once by startChain; it blocks a second launch and stops a late ad response from being
     * shown.
     */
    private boolean needFinish = false;
    private Timer timer;
    /**
     * Written only by the ad callbacks and read when the timer fires.
     */
    private boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Without an ad unit no ad is requested, so only the timer moves the chain on.
        if (Constants.getAppOpenAdUnit().length() > 0) requestAppOpen();
        // Read now because startChain passes it on; empty when the extra is missing.
        pkg = getParamFromIntent("pkg");
        new UITool().hideSystemUI(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, replacing any pending timer.
        setCountDownTimer(Constants.getChainSplashTimerTime());
    }

    private void setCountDownTimer(long time) {
        Log.d("##############", "start timer setup");
        // A cancelled Timer cannot schedule again, so the old one is dropped and a new one created
        // below, leaving exactly one pending task.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own background thread, so the check is handed to the main
                // thread, where the ad's callbacks set shown.
                runOnUiThread(() -> {
                    if (!shown) {
                        Log.d("##############", "timer runnable !shown");
                        startChain();
                    } else Log.d("##############", "timer runnable shown");
                });
            }
        };
        timer = new Timer();
        // The setting is in seconds, so a value of 5 schedules the task 5000 ms out.
        timer.schedule(timerTask, time * 1000);
        Log.d("##############", "stop timer setup");

    }


    private void requestAppOpen() {
        Log.d("##############", "start setup appopen");
        // The manager is kept on the application object and built only once; the settings that
        // follow are applied to a new and a reused manager alike on every call.
        if (((MyApplication) getApplication()).appOpenManager == null) {
            ((MyApplication) getApplication()).appOpenManager = new AdMobAppOpenManager((MyApplication) getApplication(), Constants.getAppOpenAdUnit(), "placement appopen main splash");
            ((MyApplication) getApplication()).appOpenManager.onlyFetch(true);
        }

        ((MyApplication) getApplication()).appOpenManager.onlyFetch(false);
        ((MyApplication) getApplication()).appOpenManager.setAdRequestTime(5);
        ((MyApplication) getApplication()).appOpenManager.setClickLimit(3, 6 * 60 * 60);
        ((MyApplication) getApplication()).appOpenManager.logEnable(true);
        ((MyApplication) getApplication()).appOpenManager.enable(true);
        ((MyApplication) getApplication()).appOpenManager.setActivityName(getLocalClassName());
        ((MyApplication) getApplication()).appOpenManager.setEvents(new AdMobAppOpenEvents() {

            @Override
            public void onLoaded() {
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG LOADED");
            }

            @Override
            public void onGetResponse(String response) {

                // Not once the chain has moved on.
                if (!needFinish) ((MyApplication) getApplication()).appOpenManager.show();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG GET RESPONSE " + response);

            }

            @Override
            public void onStartLoad() {
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG START LOAD ");
            }

            @Override
            public void onShow() {
                // Marks the ad as up so a timer firing meanwhile does not leave the screen from
                // under it.
                shown = true;
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 0");
            }

            @Override
            public void onDismiss() {
                // Dismissal, load failure and show failure all continue the chain; startChain
                // ignores repeats.
                startChain();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 1");
            }

            @Override
            public void onFailedLoad(LoadAdError adError) {
                startChain();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 2");
            }

            @Override
            public void onFailedShow(AdError adError) {
                startChain();
                Log.d("############################### ", "LAUBCH APPOPEN DEBUG 3");
            }

            @Override
            public void onImpression() {
                shown = true;
                // Once the ad has an impression the countdown is cancelled, leaving onDismiss to
                // continue.
                if (timer != null) timer.cancel();
                Log.d("############################### ", "APPOPEN DEBUG 4");
            }

            @Override
            public void onClick(int i) {
                Log.d("############################### ", "APPOPEN DEBUG 5");
            }

            @Override
            public void onPaidSendEvent(AdValue adValue) {
                Log.d("############################### ", "APPOPEN DEBUG 6");
            }

        });

        Log.d("##############", "stop request appopen");
    }

    private int checkIntentParams() {
        // A missing pkg gives MODE_PLUG with nothing reported; otherwise the parameters are
        // reported before the mode is returned.
        String pkg = getParamFromIntent("pkg");
        String src = getParamFromIntent("src");
        String scheme = getScheme();
        if (!pkg.isEmpty()) {
            String webmode = "MODE_ABC";
            // The scheme is compared with the same intent's scheme, so this holds whenever the
            // intent has a scheme and MODE_WEB is returned; without one the result is MODE_ABC.
            if (scheme != null && scheme.equalsIgnoreCase(getScheme())) {
                webmode = "MODE_WEB";
                sendIntentParamsToYM("{\"pkg\":\"" + pkg + "\", " + "\"src\":\"" + src + "\"," +
                        "\"webmode\":\"" + webmode + "\", " + "\"scheme\":\"" + scheme + "\"}");
                return MODE_WEB;
            }
            // Values are joined as plain text, so a null scheme appears as the word null, for
            // example {"pkg":"a.b", "src":"","webmode":"MODE_ABC", "scheme":"null"}.
            sendIntentParamsToYM("{\"pkg\":\"" + pkg + "\", " + "\"src\":\"" + src + "\"," +
                    "\"webmode\":\"" + webmode + "\", " + "\"scheme\":\"" + scheme + "\"}");
            return MODE_ABC;
        }
        return MODE_PLUG;
    }

    /**
     * Returns "" when there is no intent, no extras or no such key, so callers can test isEmpty
     * without a null check.
     */
    protected String getParamFromIntent(String key) {
        Intent intent = getIntent();
        if (intent == null) return "";
        Bundle bundle = intent.getExtras();
        if (bundle == null) return "";
        return bundle.getString(key, "");
    }

    protected String getScheme() {
        Intent intent = getIntent();
        if (intent == null) return "";
        // Unlike getParamFromIntent, this can return null when the intent has no scheme.
        return intent.getScheme();
    }

    private void sendIntentParamsToYM(String eventJson) {
        TriadApplication triadApplication = (TriadApplication) getApplication();
        // Sent under the event name params with the JSON text as its payload.
        triadApplication.getYandexMetrika().reportEvent("params", eventJson);
    }


    /**
     * Called on the main thread from the timer and from the ad callbacks; only the first call moves
     * on. Passes on the mode computed now and the pkg read in onCreate.
     */
    public void startChain() {
        if (needFinish) return;
        needFinish = true;
        // The mode is computed here, so the parameters are reported once per chain.
        startActivity(new Intent(FilesActivity.this, DoneActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("mode", checkIntentParams())
                .putExtra("pkg", pkg));
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onStop() {
        Log.d("##############", "onStop before cancel timer");
        // Stops the countdown while the screen is hidden; onResume schedules it again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.d("##############", "onStop after cancel timer");
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
