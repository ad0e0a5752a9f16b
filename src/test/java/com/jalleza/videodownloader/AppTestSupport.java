package com.jalleza.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.jalleza.videodownloader.referrer.InstallReferrerInfo;
import com.se.triad.managers.admob.AdMobAppOpenManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Steps shared by the tests of the app's screens.
 */
final class AppTestSupport {

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the next screen the app started is this one; returns its intent.
     */
    static Intent assertOpened(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps the view with this text.
     */
    static void tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * The reports that AppMetrica logged in this test, one a line.
     */
    static String reports() {
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetrica")) reports.append(item.msg).append('\n');
        return reports.toString();
    }

    /**
     * Starts the test's (lazy) application as a new process: the statics that the screens rest
     * on get their start values, and the manifest's lifecycle-process provider is created, as
     * Android does (Robolectric creates no providers), so the app-open manager hears the app come
     * to the foreground.
     */
    static MyApplication startProcess() throws ReflectiveOperationException {
        endProcess();
        set(AdMobAppOpenManager.class, "isShowingAd", false);
        forgetReferrer();
        MyApplication app = app();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return app;
    }

    /**
     * Leaves the process lifecycle as a new process finds it.
     */
    static void endProcess() throws ReflectiveOperationException {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(owner, "mRegistry", new LifecycleRegistry(owner));
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
    }

    static void forgetReferrer() throws ReflectiveOperationException {
        set(InstallReferrerInfo.class, "mReferrerClient", null);
        InstallReferrerInfo.setInstallReferrer("");
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
