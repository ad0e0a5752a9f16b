/*
 * Runs under Robolectric, so the DownloadManager is a shadow whose requests the tests read back
 * and whose status, size and bytes they set by hand. JUnit builds a new test instance per method,
 * so each test gets its own activity and manager. The status task test drives the real background
 * loop and then idles the main looper to run its progress callbacks.
 */
package com.fenvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fenvetro.data.DownloadInfo;
import com.fenvetro.data.DownloadModel;
import com.fenvetro.ui.DownloadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Downloader, DownloadStatusTask, DownloadAdapter and DownloadInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final DownloadManager manager = activity.getSystemService(DownloadManager.class);

    private static DownloadModel model(long id) {
        DownloadModel model = new DownloadModel();
        model.setDownloadId(id);
        model.setStatus("Downloading");
        model.setProgress("0");
        return model;
    }

    /**
     * Layout 0, thumbnail 0 and six zero ids never get used, because these tests only call methods
     * that search the list; notifyItemChanged with no attached RecyclerView binds no row.
     */
    private DownloadAdapter adapter(List<DownloadModel> models) {
        return new DownloadAdapter(activity, models, 0, 0, new int[6], model -> { });
    }

    @Test
    public void downloaderQueuesIntoDownloadsOrItsSubfolderAndKeepsTheLatestModel() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Downloader downloader = new Downloader(activity);
        // Expected to land directly in the public Downloads folder when the subfolder is null,
        // whatever the "/x" argument is.
        long first = downloader.downloadFile("https://example.com/a.pdf", "/x", null, "a.pdf");
        long second = downloader.downloadFile("https://example.com/b.pdf", "/x/docs", "docs", "b.pdf");

        assertEquals(new File(downloads, "a.pdf"), new File(shadowOf(shadowOf(manager).getRequest(first)).getDestination().getPath()));
        ShadowRequest request = shadowOf(shadowOf(manager).getRequest(second));
        assertEquals(new File(downloads, "docs/b.pdf"), new File(request.getDestination().getPath()));
        assertEquals("https://example.com/b.pdf", request.getUri().toString());
        DownloadModel model = downloader.getDownloadModel();
        assertEquals(second, model.getDownloadId());
        // The model path is expected to join the second argument and the file name, not the
        // destination in Downloads.
        assertEquals("/x/docs/b.pdf", model.getFile_path());
    }

    @Test
    public void statusTaskPostsProgressAndStopsOnSuccessFailureOrMissingDownload() throws Exception {
        int[] ends = {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED};
        String[] texts = {"Completed", "Failed"};
        for (int i = 0; i < 2; i++) {
            long id = new Downloader(activity).downloadFile("https://example.com/v.mp4", "/x", "x", "v.mp4");
            ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            // 1024 of 4096 bytes gives 1024 * 100 / 4096 = 25 percent and the size text "1.0
            // KiB/4.0 KiB"; a terminal status makes the loop stop after its first poll.
            request.setTotalSize(4096);
            request.setBytesSoFar(1024);
            request.setStatus(ends[i]);
            DownloadModel model = model(id);
            DownloadStatusTask task = new DownloadStatusTask(model, activity, adapter(new ArrayList<>(Arrays.asList(model))));
            // Running on the thread pool lets get() block this thread while doInBackground polls
            // on another.
            task.executeOnExecutor(DownloadStatusTask.THREAD_POOL_EXECUTOR, "" + id);
            assertEquals(texts[i], task.get(5, TimeUnit.SECONDS));
            // onProgressUpdate is posted to the paused main looper, so the model fields change
            // only once it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            // The status arrives through ChangeItemWithStatus, which finds the model because the
            // adapter's list holds it.
            assertEquals(texts[i], model.getStatus());
            assertEquals("25", model.getProgress());
            assertEquals("1.0 KiB/4.0 KiB", model.getFile_size());
        }
        DownloadStatusTask missing = new DownloadStatusTask(model(99), activity, adapter(new ArrayList<>()));
        // Id 99 was never queued, so the first cursor is empty, no progress is posted and the task
        // returns null.
        missing.executeOnExecutor(DownloadStatusTask.THREAD_POOL_EXECUTOR, "99");
        assertNull(missing.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void adapterUpdatesOnlyTheModelWithTheGivenDownloadId() {
        DownloadModel first = model(1);
        DownloadModel second = model(2);
        // The fixed-size list is enough, since the adapter's update methods only set fields and
        // never add or remove.
        DownloadAdapter adapter = adapter(Arrays.asList(first, second));

        assertTrue(adapter.ChangeItemWithStatus("Completed", 2));
        assertEquals("Completed", second.getStatus());
        assertEquals("Downloading", first.getStatus());
        // No model has id 3, so the call returns false and leaves every status as it was.
        assertFalse(adapter.ChangeItemWithStatus("Failed", 3));
        assertEquals("Downloading", first.getStatus());

        adapter.setChangeItemFilePath("file:///d/a.mp4", 1);
        // An id with no model is ignored without error.
        adapter.setChangeItemFilePath("file:///d/c.mp4", 3);
        assertEquals("file:///d/a.mp4", first.getFile_path());
        assertNull(second.getFile_path());
    }

    @Test
    public void downloadInfoReadsMissingExtrasAsEmptyAndNamesFilesByTheUrlType() {
        // A null intent is expected to read as empty fields.
        assertEquals("", DownloadInfo.fromIntent(null).video_url);
        assertEquals("", DownloadInfo.fromIntent(new Intent()).video_name);
        DownloadInfo info = DownloadInfo.fromIntent(new Intent().putExtra("video_url", "https://example.com/v/clip.avi"));
        assertEquals("https://example.com/v/clip.avi", info.video_url);
        assertEquals("", info.video_name);

        // With no name set, the generated name is expected to be digits plus the URL's extension;
        // the message shows the actual name if it fails.
        assertTrue(info.getVideo_name(), info.getVideo_name().matches("\\d+\\.avi"));
        info.video_name = "trip";
        assertTrue(info.getVideo_name(), info.getVideo_name().matches("trip_\\d+\\.avi"));
    }
}
