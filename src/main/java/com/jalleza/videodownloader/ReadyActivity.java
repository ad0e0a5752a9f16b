/*
 * Sits between choosing a file and the download screen. It names the file from the "dnl_info"
 * extra, fills a native ad slot that starts as an invisible placeholder with a loading animation
 * on top, and preloads an interstitial. Tapping next either shows the interstitial, when one is
 * enabled and loaded, or opens ProgressActivity at once. When a shown interstitial is dismissed,
 * ProgressActivity is opened with the same DownloadInfo and CLEAR_TOP. Ad request times and click
 * limits for both ads are read from the private "app_data" preferences through Constants.
 */
package com.jalleza.videodownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvetro.data.DownloadInfo;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.ui.NativeLayoutSelector;
import com.jalleza.videodownloader.ui.UITool;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobInterstitialEvents;
import com.se.triad.managers.admob.AdMobInterstitialManager;
import com.se.triad.managers.admob.AdMobNativeEvents;
import com.se.triad.managers.admob.AdMobNativeManager;

public class ReadyActivity extends BaseActivity {
    private LottieAnimationView native_progress;
    private RelativeLayout native_container;
    private AdMobInterstitialManager mInterstitialAd;
    private AdMobNativeManager nativeAd;
    private FrameLayout nativeLayout;
    private DownloadInfo downloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready);
        initRes();
        // initRes must run first because it creates native_progress, which setThumbNativeAd
        // configures and adds to the container.
        setThumbNativeAd();
        // The loader stays hidden until loadNativeAd decides to fetch; if the native manager is
        // already at its click limit, it remains hidden over the invisible placeholder.
        native_progress.setVisibility(View.INVISIBLE);
        loadNativeAd();
        loadInterstitial();
    }

    private void initRes() {
        downloadInfo = (DownloadInfo)getIntent().getExtras().getSerializable("dnl_info");

        native_container = findViewById(R.id.container_native_thumb);
        // Built in code rather than taken from the layout; setThumbNativeAd gives it its
        // animation, size and position.
        native_progress = new LottieAnimationView(this);

        TextView information = findViewById(R.id.information);
        information.setText("Your file " + downloadInfo.getVideo_name() + " is ready to download!");

        // The button only routes through showInterstitial, which either shows the ad or moves on
        // to ProgressActivity at once.
        findViewById(R.id.next).setOnClickListener(
                e -> showInterstitial());
    }

    private void loadInterstitial() {
        // The placement name is prefixed with the class name relative to the package, giving
        // "ReadyActivity.Interstitial placement".
        mInterstitialAd = new AdMobInterstitialManager((TriadApplication)getApplication(), Constants.getInterstitialAdUnit(), getLocalClassName() + ".Interstitial placement");
        mInterstitialAd.enable(true);
        // Request time and click limit are each read from the same "app_data" preferences file,
        // which is opened again for every call.
        mInterstitialAd.setAdRequestTime(Constants.getInterstitialAdRequestTime(getSharedPreferences("app_data", Context.MODE_PRIVATE)));
        mInterstitialAd.setClickLimit(Constants.getClickLimit(getSharedPreferences("app_data", Context.MODE_PRIVATE)), Constants.getRefreshTime());
        Log.d("@@@@@@@@@", "Debug inter add events");
        mInterstitialAd.setEvents(new AdMobInterstitialEvents() {
            @Override
            public void onDismiss() {
                // Clearing the field makes any later showInterstitial call skip straight to
                // navigation instead of reusing the dismissed ad.
                mInterstitialAd = null;
                Log.d("@@@@@@@@@@@ ", "Interstitial ReadyActivity onDismiss");
                startActivity(new Intent(ReadyActivity.this, ProgressActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("dnl_info", downloadInfo));
                finish();
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick(int index) {
                Log.d("@@@@@@@@@@@ ", "INTERSTITIAL onClick " + index);
            }
        });
        // Called only after the limits and event callbacks above have been attached.
        mInterstitialAd.init();
    }

    private void loadNativeAd(){
        // Looks up the same frame that setThumbNativeAd already stored in this field.
        nativeLayout = findViewById(R.id.nativeAd);
        nativeAd = new AdMobNativeManager((TriadApplication)getApplication(), Constants.getNativeAdUnit(), getLocalClassName() + ".Native placement");
        // When the click limit has been reached, no native ad is requested and the loader stays
        // hidden.
        if (!nativeAd.isClickLimit()) {
            native_progress.setVisibility(View.VISIBLE);
            nativeAd.enable(true);
            nativeAd.setAdRequestTime(Constants.getNativeAdRequestTime(getSharedPreferences("app_data", Context.MODE_PRIVATE)));
            nativeAd.setClickLimit(Constants.getClickLimit(getSharedPreferences("app_data", Context.MODE_PRIVATE)), Constants.getRefreshTime());
            // The ad view is inflated from whichever layout NativeLayoutSelector picks for the
            // application's getYandexMetrika() value, with no parent attached.
            nativeAd.setEvents(this,
                    (NativeAdView) getLayoutInflater().inflate(
                            NativeLayoutSelector.chooseLayout(this, ((TriadApplication) getApplication()).getYandexMetrika()), null),
                    new AdMobNativeEvents() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onLoaded() {
                            try {
                                // If this call throws IllegalStateException or
                                // NullPointerException, the load is reported as a skip event
                                // instead of crashing the activity.
                                ReadyActivity.this.runOnUiThread(() -> {
                                    native_progress.cancelAnimation();
                                    native_progress.setVisibility(View.INVISIBLE);
                                    nativeLayout.setVisibility(View.VISIBLE);
                                    // Title, icon, rating and button are bound to the ad view's
                                    // child IDs before the ad view is placed in the frame.
                                    nativeAd.setTitle(R.id.ad_headline);
                                    nativeAd.setIcon(R.id.ad_app_icon);
                                    nativeAd.setRating(R.id.ad_stars);
                                    nativeAd.setButton(R.id.ad_call_to_action);
                                    // Clearing first leaves exactly one ad view in the frame even
                                    // if onLoaded fires more than once.
                                    nativeLayout.removeAllViews();
                                    nativeLayout.addView(nativeAd.getNativeAd());

                                    // The selector is asked again here, and only the medium layout
                                    // also binds a media view.
                                    if (NativeLayoutSelector.chooseLayout(ReadyActivity.this, ((TriadApplication) getApplication()).getYandexMetrika()) == R.layout.native_layout_medium) {
                                        nativeAd.setMedia(R.id.ad_media);
                                    }
                                });
                            } catch (IllegalStateException | NullPointerException ignored) {
                                reportEvent(getLocalClassName() + ".NativeAd_SKIPPING");
                            }
                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onClick(int index) {
                            Log.d("@@@@@@@@@@@@@ ", "NATIVE onClick " + index);
                        }

                        @Override
                        public void onImpression() {
                            Log.d("@@@@@@@@@@@@@ ", "NATIVE onImpression");
                        }
                    });
            nativeAd.init();
        }
    }

    /**
     * Goes to ProgressActivity immediately when there is no manager, or when it is disabled or not
     * yet loaded. Otherwise the ad is shown, and the dismiss callback does the navigation.
     */
    private void showInterstitial(){
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isEnable() && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show(this);
            } else {
                startActivity(new Intent(ReadyActivity.this, ProgressActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("dnl_info", downloadInfo));
                finish();
            }
        } else {
            startActivity(new Intent(ReadyActivity.this, ProgressActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("dnl_info", downloadInfo));
            finish();
        }
    }

    private void setThumbNativeAd() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nativeLayout = findViewById(R.id.nativeAd);

        native_progress.setAnimation(R.raw.loader);
        native_progress.loop(true);
        // A scale of 0.05 draws the Lottie composition at one twentieth of its size.
        native_progress.setScale(0.05f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the loader inside native_container, which is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        native_progress.setLayoutParams(params);

        // Inflated without attaching, then added by hand after the container is cleared, with the
        // loader above it.
        View view = inflater.inflate(R.layout.native_layout_medium, native_container, false);
        native_container.removeAllViews();
        native_container.addView(view);
        native_container.addView(native_progress);
        native_progress.playAnimation();
        // INVISIBLE rather than GONE, so the placeholder keeps its space in the layout while only
        // the loader is seen.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs UITool's system UI handling on every resume, not only at creation.
        new UITool().hideSystemUI(this);
    }
}
