/*
 * Intermediate screen that shows a short network check and a native ad before passing the chosen
 * download on to ReadyActivity. onCreate reads the DownloadInfo extra and wires views, requests
 * the native ad and puts a loader into the thumbnail container. It then records whether a VPN
 * network is present and, after a random delay, shows the result text with the file name. The Next
 * button forwards the same DownloadInfo, and back leaves through MyService when it reports
 * isContinue.
 */
package com.jalleza.videodownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvetro.data.DownloadInfo;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.ms.MyService;
import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.NativeLayoutSelector;
import com.jalleza.videodownloader.ui.UITool;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobNativeEvents;
import com.se.triad.managers.admob.AdMobNativeManager;
import com.yandex.metrica.YandexMetrica;

import java.util.Random;

public class InformationActivity extends BaseActivity {

    private static final String TAG = "INF";
    private AdMobNativeManager nativeAd;
    private ProgressBar progressBar;
    private FrameLayout nativeLayout;
    private LottieAnimationView animationView;
    /**
     * Stays empty when no network reports capabilities, so the result text then begins with the
     * file line alone.
     */
    private String vpnInfo = "";
    private TextView info;
    private DownloadInfo downloadInfo;
    private LottieAnimationView native_progress;
    private RelativeLayout native_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // initRes must run first: it creates native_progress, which loadNativeAd and
        // setThumbNativeAd both use.
        initRes();
        loadNativeAd();
        setThumbNativeAd();
        checkNetworkToVPNConnection();
        // The delay is 1500 ms plus 0 to 1999 ms, so 1500 to 3499 ms; the network check above has
        // already finished synchronously. The no-argument Handler posts to this thread's looper,
        // the main one here.
        new Handler().postDelayed(this::showVPNCheckResult, 1500+new Random().nextInt(2000));
    }

    private void showVPNCheckResult() {
        // Already on the main thread through the Handler, so the runnable runs at once.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            info.setText(vpnInfo + "\n File " + downloadInfo.getVideo_name() + " is almost ready to download");
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        });
    }

    private void initRes() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The DownloadInfo arrives from the previous screen under dnl_info and is passed on
        // unchanged by Next.
        downloadInfo = (DownloadInfo) b.getSerializable("dnl_info");
        progressBar = findViewById(R.id.progress_info);
        native_container = findViewById(R.id.container_native_thumb);
        // Built in code and hidden; setThumbNativeAd adds it to the layout, and it becomes visible
        // only when loadNativeAd requests an ad.
        native_progress = new LottieAnimationView(this);
        native_progress.setVisibility(View.INVISIBLE);
        info = findViewById(R.id.text_info);
        info.setText("Network quality check");
        animationView = findViewById(R.id.animationView);
        animationView.setVisibility(View.INVISIBLE);
        FancyButton next = findViewById(R.id.next);
        next.setActivity(this);
        next.setOnClickListener(v -> {
            // finish removes this screen so back from ReadyActivity does not return here.
            startActivity(new Intent(this, ReadyActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("dnl_info",downloadInfo));
            finish();
        });
    }

    private void setThumbNativeAd() {
        LayoutInflater inflater;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nativeLayout = findViewById(R.id.nativeAd);
        native_progress.setAnimation(R.raw.loader);
        native_progress.loop(true);
        native_progress.setScale(0.05f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        native_progress.setLayoutParams(layoutParams);
        // Inflated with attachToRoot false and added by hand after the container is cleared; the
        // loader is added last so it draws above the hidden ad view.
        View view = inflater.inflate(R.layout.native_layout_medium, native_container, false);

        native_container.removeAllViews();
        native_container.addView(view);
        native_container.addView(native_progress);
        native_progress.playAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Each network in the list overwrites vpnInfo in turn until one is a VPN, whose message then
     * stays. A network gone since the listing has no capabilities and is skipped.
     */
    private void checkNetworkToVPNConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connManager.getAllNetworks();
        Log.i(TAG, "Network count: " + networks.length);
        // Example: with Wi-Fi then VPN, the first pass writes the good-connection text and the
        // second replaces it and stops; with VPN first, the loop stops at once.
        for (int i = 0; i < networks.length; i++) {
            NetworkCapabilities caps = connManager.getNetworkCapabilities(networks[i]);
            if (caps == null) continue;
            Log.i(TAG, "Network " + i + ": " + networks[i].toString());
            Log.i(TAG, "VPN transport is: " + caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            Log.i(TAG, "NOT_VPN capability is: " + caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN));
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                vpnInfo = "VPN is detected. It may affect the speed of downloading files.";
                break;
            } else
                vpnInfo = "Connection is good. Your download speed will be the maximum relative to the capabilities of your network.";
        }
    }

    private void loadNativeAd() {
        nativeLayout = findViewById(R.id.nativeAd);
        // A new manager on each visit, with a placement name built from this activity's name.
        nativeAd = new AdMobNativeManager((TriadApplication) getApplication(), Constants.getNativeAdUnit(), getLocalClassName() + ".Native placement");
        // Past the click limit nothing is requested and the loader stays hidden, leaving
        // nativeLayout as laid out.
        if (!nativeAd.isClickLimit()) {
            native_progress.setVisibility(View.VISIBLE);
            nativeAd.enable(true);
            // Request time and click limit come from the app_data preferences, the refresh window
            // from Constants.
            nativeAd.setAdRequestTime(Constants.getNativeAdRequestTime(getSharedPreferences("app_data", Activity.MODE_PRIVATE)));
            nativeAd.setClickLimit(Constants.getClickLimit(getSharedPreferences("app_data", Activity.MODE_PRIVATE)), Constants.getRefreshTime());
            // The ad view is inflated from whichever layout NativeLayoutSelector picks.
            nativeAd.setEvents(this, (NativeAdView) getLayoutInflater().inflate(NativeLayoutSelector.chooseLayout(this, ((TriadApplication) this.getApplication()).getYandexMetrika()), null),
                    new AdMobNativeEvents() {
                        @Override
                        public void onLoaded() {
                            try {
                                // runOnUiThread runs the block at once only when onLoaded is
                                // already on the main thread; otherwise it is posted, and an
                                // exception thrown inside it is no longer within this try.
                                runOnUiThread(() -> {
                                    native_progress.cancelAnimation();
                                    native_progress.setVisibility(View.INVISIBLE);
                                    nativeLayout.setVisibility(View.VISIBLE);
                                    nativeAd.setTitle(R.id.ad_headline);
                                    nativeAd.setIcon(R.id.ad_app_icon);
                                    nativeAd.setRating(R.id.ad_stars);
                                    nativeAd.setButton(R.id.ad_call_to_action);
                                    // Old children are removed so only the bound ad view remains.
                                    nativeLayout.removeAllViews();
                                    nativeLayout.addView(nativeAd.getNativeAd());
                                    // The selector is asked again, and the media view is bound
                                    // only when its answer is the medium layout.
                                    if (NativeLayoutSelector.chooseLayout(InformationActivity.this, ((TriadApplication) InformationActivity.this.getApplication()).getYandexMetrika()) == R.layout.native_layout_medium)
                                        nativeAd.setMedia(R.id.ad_media);
                                });
                            } catch (IllegalStateException ise) {
                                // Either exception is reported as a skipped ad instead of
                                // propagating.
                                YandexMetrica.reportEvent(getLocalClassName() + ".NativeAd_SKIPPING");
                            } catch (NullPointerException npe) {
                                YandexMetrica.reportEvent(getLocalClassName() + ".NativeAd_SKIPPING");
                            }
                        }

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onImpression() {
                            Log.d("@@@@@@@@@@@@@ ", "NATIVE onImpression");
                        }

                        @Override
                        public void onClick(int i) {
                            Log.d("@@@@@@@@@@@@@ ", "NATIVE onClick " + i);
                        }
                    });
            nativeAd.init();
        }
    }


    @Override
    public void onBackPressed() {
        // Both branches finish without calling super; MyService is activated first when it reports
        // isContinue.
        if (MyService.isContinue()) {
            MyService.activate(this);
            finish();
        } else finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume as well as at start, so the bars are hidden again after the screen
        // comes back.
        new UITool().hideSystemUI(this);
    }
}
