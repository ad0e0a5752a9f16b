package com.jalleza.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The app's start under Robolectric, as Android does it when the user taps the launcher icon: it
 * creates the manifest's providers, starts its MAIN/LAUNCHER activity, lets the clock run, follows each screen the app
 * opens and prints each screen's class and visible texts. The system property "inputs" lists the
 * user's inputs, separated by ';': a view's text taps it, id=text types into the view with that id,
 * "allow" grants the permissions a screen asked for, "back" presses Back.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<String> inputs = new ArrayDeque<>(Arrays.asList(System.getProperty("inputs", "").split(";")));
        inputs.remove("");
        // Android creates the manifest's providers as the process starts; Robolectric creates none.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        String shown = "";
        while (intent != null || screen != null && !inputs.isEmpty()) {
            if (intent == null) {
                input(screen, inputs.poll());
            } else if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
                screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                shown = show(screen, shown);
            } else {
                System.out.println("== system: " + intent.getAction());
            }
            // Six seconds on the clock, in steps that leave the app's own threads time to post.
            for (int step = 0; step < 30; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(10);
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) shown = show(screen, shown);
        }
    }

    private static void input(Activity screen, String input) {
        System.out.println(">> " + input);
        ShadowActivity shadow = shadowOf(screen);
        if (input.equals("allow")) {
            String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
            shadowOf((Application) screen.getApplicationContext()).grantPermissions(permissions);
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, permissions, granted);
        } else if (input.contains("=")) {
            String[] field = input.split("=", 2);
            int id = screen.getResources().getIdentifier(field[0], "id", screen.getPackageName());
            ((TextView) screen.findViewById(id)).setText(field[1]);
        } else if (input.equals("back")) {
            screen.onBackPressed();
        } else {
            View view = find(screen.getWindow().getDecorView(), input);
            if (view == null) throw new AssertionError("No view on " + screen.getLocalClassName() + " shows " + input);
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Prints the screen's class and visible texts when they differ from what was last printed.
     */
    private static String show(Activity screen, String shown) {
        StringBuilder texts = new StringBuilder("== " + screen.getLocalClassName()
                + (screen.isFinishing() ? " (closed)" : "") + "\n");
        texts(screen.getWindow().getDecorView(), texts);
        if (!texts.toString().equals(shown)) System.out.print(texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append("\n");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
