/*
 * Exercises ListActivity against real files in the shared Downloads/<app_name> folder, a shadowed
 * DownloadManager and registered storage statistics. setUp grants the storage permission and
 * creates the folder. It then points external storage two levels above that folder and clears
 * FileProvider's cached roots, so content URIs are built from this test's folder. video writes
 * files of a set size and age; shownList waits for the list's adapter. The row, text, await and
 * onlyDownload helpers come from DownloadActivityTest.
 */
package com.jalleza.videodownloader;

import static com.jalleza.videodownloader.DownloadActivityTest.await;
import static com.jalleza.videodownloader.DownloadActivityTest.onlyDownload;
import static com.jalleza.videodownloader.DownloadActivityTest.row;
import static com.jalleza.videodownloader.DownloadActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetro.data.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

/**
 * The list screen and the "dnl_info" download it is handed: the videos in
 * Downloads/<app_name>, newest first, storage figures, and opening a listed file.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    /**
     * These fields are set up anew for each test, since JUnit creates a new instance per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = app.getSystemService(DownloadManager.class);
    /**
     * The folder the screen lists, set in setUp.
     */
    private File folder;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name));
        // Creates the folder that videos are written into; its grandparent then becomes the
        // storage root.
        folder.mkdirs();
        // As on a device, Downloads lies in the external storage folder (FileProvider's root).
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it found first in a static cache, across tests.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Ends the status task of a queued download. */
    @After
    public void failDownloads() {
        // Only a test that queued a request has a download to end here.
        if (shadowOf(manager).getRequestCount() > 0)
            onlyDownload(manager).setStatus(DownloadManager.STATUS_FAILED);
    }

    /**
     * Writes size zero bytes, creating any subfolders, then sets the modification time in
     * milliseconds, which the list orders by.
     */
    private File video(String path, int size, long modified) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * The list may be filled after setup returns, so this waits until its adapter is attached
     * before reading it.
     */
    private static RecyclerView shownList(ListActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recent_files);
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void listsVideosOfTheAppFolderNewestFirstWithSizesAndStorageFigures() throws Exception {
        // The file in the subfolder is listed too, while notes.txt is left out as not a video,
        // which leaves three rows.
        video("old.mp4", 1024, 1_000_000);
        video("sub/newest.mp4", 10, 3_000_000);
        video("middle.avi", 1536, 2_000_000);
        video("notes.txt", 5, 4_000_000);
        // 100 blocks of 4096 bytes, 25 of them available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 25, 25);

        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        RecyclerView list = shownList(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        // Ordered by modification time, 3,000,000 then 2,000,000 then 1,000,000; titles are file
        // names without the subfolder.
        String[] titles = {"newest.mp4", "middle.avi", "old.mp4"};
        // 1536 / 1024 gives 1.5 KiB, 1024 gives 1.0 KiB, and 10 bytes stays in B.
        String[] sizes = {"10 B", "1.5 KiB", "1.0 KiB"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.file_title));
            assertEquals(sizes[i], text(row(list, i), R.id.file_size));
            assertEquals("Completed", text(row(list, i), R.id.file_status));
        }
        // Used is (100 − 25) × 4096 = 307200 bytes = 300.0 KiB; available is 25 × 4096 = 102400
        // bytes = 100.0 KiB.
        assertEquals("300.0 KiB used", ((TextView) activity.findViewById(R.id.memory_used)).getText().toString());
        assertEquals("100.0 KiB available", ((TextView) activity.findViewById(R.id.memory_available)).getText().toString());
        // The bar is checked after two seconds on the clock; 300 of 400 KiB used gives 75.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.memory_state)).getProgress());
    }

    @Test
    public void showsTheHintWhenThereAreNoVideos() throws Exception {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertEquals(0, shownList(activity).getAdapter().getItemCount());
        assertEquals("Your files will be here after download",
                ((TextView) activity.findViewById(R.id.no_files)).getText().toString());
    }

    @Test
    public void queuesTheHandedDownloadOnTopConfirmsItAndOpensItOnceCompleted() throws Exception {
        video("old.mp4", 1, 1_000_000);
        // The handed download: the title joins the video name, an underscore, digits and the
        // extension taken from the URL, giving holiday_<digits>.avi.
        DownloadInfo info = new DownloadInfo();
        info.video_url = "https://example.com/v/movie.avi";
        info.video_name = "holiday";
        Intent intent = new Intent(app, ListActivity.class).putExtra("dnl_info", info);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        RecyclerView list = shownList(activity);
        // Half a second on the clock for the screen to queue its request before onlyDownload reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowRequest request = onlyDownload(manager);
        // The queued download joins old.mp4 as a second row and is placed at row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        String title = text(row(list, 0), R.id.file_title);
        assertTrue(title, title.matches("holiday_\\d+\\.avi"));
        // Queuing shows a confirmation dialog, which OK dismisses.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        // The request writes straight into the listed folder, under the title shown in the row.
        assertEquals(new File(folder, title), new File(request.getDestination().getPath()));
        // Marking the request successful lets the row's status turn to Completed, which await
        // polls for.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> text(row(list, 0), R.id.file_status).equals("Completed"));
        // After the completion broadcast, a tap opens the downloaded file in another app.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // Runs the broadcast's receiver before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).performClick();
        // The opened data ends in the file name, so the tap opens this download.
        assertEquals(title, shadowOf(app).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void aCompletionBroadcastBeforeTheListIsMadeIsIgnored() {
        // With the storage permission denied, the broadcast arrives before any list exists; the
        // test passes as long as nothing throws.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ListActivity.class).setup();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAVideoOpensThumbAndOtherTypesAnotherAppOrAToast() throws Exception {
        // clip.mp4 is the newer file, so it is row 0 and film.avi is row 1.
        File mp4 = video("clip.mp4", 1, 2_000_000);
        video("film.avi", 1, 1_000_000);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        RecyclerView list = shownList(activity);

        row(list, 0).performClick();
        // An .mp4 file opens ThumbActivity, with the file's path in "file_path".
        Intent thumb = shadowOf(app).getNextStartedActivity();
        assertEquals(ThumbActivity.class.getName(), thumb.getComponent().getClassName());
        assertEquals(mp4.getPath(), thumb.getStringExtra("file_path"));

        row(list, 1).performClick();
        // Other file types get ACTION_VIEW on a content URI under the provider's downloads root,
        // with the folder name encoded and a read grant for the app that opens it.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://" + app.getPackageName() + ".provider/downloads/"
                + Uri.encode(app.getString(R.string.app_name)) + "/film.avi", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(ShadowToast.getLatestToast());

        // With activity checking on, starting an intent that no activity resolves throws, and the
        // screen then shows its toast.
        shadowOf(app).checkActivities(true);
        row(list, 1).performClick();
        assertEquals("No application was found to open this file", ShadowToast.getTextOfLatestToast());
    }
}
