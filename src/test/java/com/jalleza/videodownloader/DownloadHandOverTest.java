/*
 * Follows one DownloadInfo handed over by another app through four screens: InformationActivity,
 * ReadyActivity, ProgressActivity and then ListActivity. At each hop the test asserts which screen
 * was opened and that the video URL in the "dnl_info" extra matches the original.
 * InformationActivity shows a delayed check message and a native ad. ReadyActivity opens
 * ProgressActivity only after its interstitial is dismissed. ProgressActivity needs the storage
 * permission before it starts and offers NEXT.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.AppTestSupport.app;
import static com.jalleza.videodownloader.AppTestSupport.assertOpened;
import static com.jalleza.videodownloader.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetro.data.DownloadInfo;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A download handed over by another app, from InformationActivity through ReadyActivity and
 * ProgressActivity to ListActivity, with the same DownloadInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHandOverTest {

    private static DownloadInfo received(Intent intent) {
        // Every screen passes the info on as a Serializable under "dnl_info", so this reads the
        // copy that a started intent carries.
        return (DownloadInfo) intent.getSerializableExtra("dnl_info");
    }
    @Test
    public void handedOverDownloadGoesFromInformationThroughReadyAndProgressToTheList() {
        // The info is built the way a handed-over intent would be, from its video_url and
        // video_name extras.
        DownloadInfo info = DownloadInfo.fromIntent(new Intent()
                .putExtra("video_url", "https://example.com/media/clip.mp4").putExtra("video_name", "clip"));

        InformationActivity information = Robolectric.buildActivity(InformationActivity.class,
                new Intent(app(), InformationActivity.class).putExtra("dnl_info", info)).setup().get();
        // The check's message comes after 1.5 to 3.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        TextView message = information.findViewById(R.id.text_info);
        // The file name shown is the video name plus an underscore and digits. The connection
        // remark between the two parts is not fixed, so it is matched loosely.
        assertTrue(message.getText().toString(), message.getText().toString().matches(
                "Connection is good\\. .*\n File clip_\\d+\\.mp4 is almost ready to download"));
        ViewGroup nativeAd = information.findViewById(R.id.nativeAd);
        // The native ad container's first child must be an inflated ad view, and it must be
        // visible.
        assertTrue(nativeAd.getChildAt(0) instanceof NativeAdView && nativeAd.getChildAt(0).isShown());
        information.findViewById(R.id.next).performClick();
        Intent ready = assertOpened(ReadyActivity.class);
        assertEquals(info.video_url, received(ready).video_url);
        assertTrue(information.isFinishing());

        ReadyActivity readyScreen = Robolectric.buildActivity(ReadyActivity.class, ready).setup().get();
        idle();
        readyScreen.findViewById(R.id.next).performClick();
        // The tap starts no screen at once, because the interstitial comes first.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The interstitial is shown, then dismissed.
        idle();
        Intent progress = assertOpened(ProgressActivity.class);
        assertEquals(info.video_url, received(progress).video_url);

        ProgressActivity progressScreen = Robolectric.buildActivity(ProgressActivity.class, progress).setup().get();
        progressScreen.findViewById(R.id.start_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(progressScreen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        progressScreen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission only shows a toast. Granting it and resending the result then starts
        // the download.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        progressScreen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        TextView next = progressScreen.findViewById(R.id.start_download);
        // Once the download is running, the start button becomes NEXT.
        assertEquals("NEXT", next.getText().toString());
        assertEquals("Downloading...", ((TextView) progressScreen.findViewById(R.id.file_name)).getText().toString());
        next.performClick();
        Intent list = assertOpened(ListActivity.class);
        assertEquals(info.video_url, received(list).video_url);
        // NEXT opens ListActivity with the same info and finishes this screen.
        assertTrue(progressScreen.isFinishing());
    }
}
