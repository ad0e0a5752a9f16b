/*
 * Checks how the first launch of SplashActivity sets the "isContinue" flag from the install
 * referrer, and what MyService shows once that flag is set. Each test runs in a fresh process from
 * startProcess, with a lazily created application, and ends it in tearDown. The analytics reporter
 * is switched to "full" mode, and the tests then expect its events in reports(). serveReferrer
 * registers a store package whose bind intent resolves to a stub that answers with a chosen
 * referrer. launch builds the splash screen and lets queued work run; forgetReferrer is called
 * before each later launch.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.endProcess;
import static com.jalleza.videodownloader.AppTestSupport.forgetReferrer;
import static com.jalleza.videodownloader.AppTestSupport.idle;
import static com.jalleza.videodownloader.AppTestSupport.reports;
import static com.jalleza.videodownloader.AppTestSupport.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.jalleza.videodownloader.ms.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowService;

/**
 * The install referrer decides the continue flag on the first launch; MyService.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InstallReferrerTest {

    /**
     * The application of the current process, replaced in each setUp because every test starts a
     * new process.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = startProcess();
        app.getYandexMetrika().setMode("full");
    }

    @After
    public void tearDown() throws Exception {
        endProcess();
    }

    /**
     * Installs the Play Store with its referrer service, which answers with this referrer.
     */
    private void serveReferrer(String referrer) {
        // As on Android, ending a connection does not report the service disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Installing the store package lets the launch find a referrer source; without it the
        // launch reports FEATURE_NOT_SUPPORTED, as the second test shows.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        // The service needs both a registration and an intent filter for the bind action, so that
        // resolving the bind intent finds this component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        // Binding with this intent hands back the stub below, so the referrer comes from the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    private void launch() {
        // setup takes the splash through create, start and resume; idle then lets the work it
        // queued run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
    }

    @Test
    public void continueReferrerOnFirstLaunchSetsContinueAndTheServiceRunsInTheForeground() {
        serveReferrer("utm_source=partner&utm_campaign=continue");
        launch();
        // On a first launch, a referrer carrying utm_campaign=continue sets the flag and is
        // reported as is_my_ref true.
        assertTrue(MyService.isContinue());
        assertTrue(reports(), reports().contains("event: {\"is_my_ref\":\"true\"}"));

        // activate queues a start of MyService; that intent is taken from the shadow and run
        // through create and startCommand, so the service's foreground notification can be
        // checked.
        MyService.activate(app);
        Intent start = shadowOf(app).getNextStartedService();
        ShadowService service = shadowOf(Robolectric.buildService(MyService.class, start).create().startCommand(0, 1).get());
        Notification notification = service.getLastForegroundNotification();
        assertEquals(43221, service.getLastForegroundNotificationId());
        assertEquals("Video Downloader and Player", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(android.R.drawable.ic_media_play, notification.getSmallIcon().getResId());
    }

    @Test
    public void onlyTheFirstLaunchWithAReferrerDecidesTheFlag() throws Exception {
        // The preferences file in which the launch stores the flag, read after each launch below.
        SharedPreferences data = app.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // No Play Store: the state is reported and nothing is decided.
        launch();
        assertTrue(reports(), reports().contains("event: {\"InstallReferrerState\":\"FEATURE_NOT_SUPPORTED\"}"));
        // With no referrer the key is not written at all, so a later launch can still decide it.
        assertFalse(data.contains("isContinue"));

        // Later starts of the app.
        forgetReferrer();
        serveReferrer("utm_source=google-play&utm_medium=organic");
        launch();
        // The default is true, so this passes only if the organic referrer actually stored false.
        assertFalse(data.getBoolean("isContinue", true));
        assertTrue(reports(), reports().contains("event: {\"is_my_ref\":\"false\"}"));

        forgetReferrer();
        serveReferrer("utm_campaign=continue");
        launch();
        // The flag is already stored as false, so a later continue referrer leaves it unchanged.
        assertFalse(MyService.isContinue());
    }
}
