/*
 * Exercises DownloadActivity end to end against Robolectric's shadow DownloadManager and storage
 * permission. A URL entered and submitted is validated, and a valid one is queued, or the
 * permission is asked for first. The list row then tracks the shadow request's size and status,
 * which the tests change by hand while await idles the main looper so background updates are
 * posted. The static helpers await, text, row and onlyDownload are package-visible, so other tests
 * can use them too. After each test, any queued download is marked failed.
 */
package com.jalleza.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The download screen: URL checks, storage permission, queueing with the system download
 * manager, the row that follows the download, and Go back.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow download manager; each test starts with it empty.
     */
    private final DownloadManager manager = app.getSystemService(DownloadManager.class);

    private DownloadActivity start() {
        // setup() takes the screen through to resumed, so its views and list exist.
        return Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    private static String enter(DownloadActivity activity, String url) {
        ((TextView) activity.findViewById(R.id.edit_url)).setText(url);
        activity.findViewById(R.id.download).performClick();
        // The description line is where the screen shows its validation message.
        return ((TextView) activity.findViewById(R.id.description)).getText().toString();
    }

    /** Idles the main looper until the condition holds, for at most 5 s (background threads post). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms looper advance plus a 10 ms real sleep. The sleep gives
        // background threads time to post, and the looper advance runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // A spec of 0 means unspecified size. The fixed layout of 1000 × 2000 then makes the
        // layout manager create the child views, without which findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The only download the manager holds. */
    static ShadowRequest onlyDownload(DownloadManager manager) {
        // Fails unless exactly one request was queued. The manager is then queried for it, and its
        // id is read from the first row.
        assertEquals(1, shadowOf(manager).getRequestCount());
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            cursor.moveToFirst();
            return shadowOf(shadowOf(manager).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
        }
    }

    /** Ends the status task that follows this test's download. */
    @After
    public void failDownloads() {
        // Guarded because onlyDownload asserts that there is exactly one request.
        if (shadowOf(manager).getRequestCount() > 0)
            onlyDownload(manager).setStatus(DownloadManager.STATUS_FAILED);
    }

    @Test
    public void emptyAndInvalidUrlsAreToldApartAndNothingIsQueued() {
        shadowOf(app).grantPermissions(PERMISSION);
        DownloadActivity activity = start();
        // An empty field and a malformed one get different messages.
        assertEquals("Url cannot be empty!", enter(activity, ""));
        // Invalid cases: no scheme, or an extension that is not accepted (.mkv). None of them
        // queues anything, while .avi does.
        assertEquals("Invalid url!", enter(activity, "clip.mp4"));
        assertEquals("Invalid url!", enter(activity, "https://example.com/clip.mkv"));
        assertEquals(0, shadowOf(manager).getRequestCount());
        enter(activity, "https://example.com/clip.avi");
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void validUrlIsQueuedIntoAppFolderAndItsRowFollowsTheDownloadUntilCompleted() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        DownloadActivity activity = start();
        enter(activity, "https://example.com/media/clip.mp4");

        ShadowRequest request = onlyDownload(manager);
        assertEquals("clip.mp4", request.getTitle().toString());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name));
        // The destination is the public Downloads folder plus a folder named after the app, and
        // the file name is the URL's last path segment. The folder must exist once the request is
        // queued.
        assertEquals(new File(folder, "clip.mp4"), new File(request.getDestination().getPath()));
        assertTrue(folder.isDirectory());

        RecyclerView list = activity.findViewById(R.id.list_downloads);
        request.setTotalSize(2048);
        request.setBytesSoFar(1024);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // 1024 of 2048 bytes is shown as "1.0 KiB/2.0 KiB", and the progress bar reads 1024 × 100
        // / 2048 = 50.
        await(() -> row(list, 0) != null && text(row(list, 0), R.id.file_size).equals("1.0 KiB/2.0 KiB"));
        View row = row(list, 0);
        assertEquals("clip.mp4", text(row, R.id.file_title));
        assertEquals("Downloading", text(row, R.id.file_status));
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.file_progress)).getProgress());

        request.setBytesSoFar(2048);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> text(row(list, 0), R.id.file_status).equals("Completed"));
        // The completion broadcast stores the path of the download manager's local URI as the
        // row's file, which a tap on the row logs.
        complete(request);
        // Old logs are cleared so the entry read below comes from the tap alone.
        ShadowLog.reset();
        row(list, 0).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("@@@@");
        // The newest entry under that tag must be the download's path, the file the completion
        // broadcast recorded.
        assertEquals(request.getDestination().getPath(), logs.get(logs.size() - 1).msg);
    }

    private void complete(ShadowRequest request) {
        // The completion broadcast names the download by its id; idling the looper then delivers
        // it to the screen.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedDownloadStaysFailedWhenItsCompletionBroadcastComes() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        DownloadActivity activity = start();
        enter(activity, "https://example.com/clip.mp4");
        ShadowRequest request = onlyDownload(manager);
        request.setStatus(DownloadManager.STATUS_FAILED);
        RecyclerView list = activity.findViewById(R.id.list_downloads);
        await(() -> text(row(list, 0), R.id.file_status).equals("Failed"));
        complete(request);
        // The completion broadcast does not turn a failed row into Completed.
        assertEquals("Failed", text(row(list, 0), R.id.file_status));
    }

    @Test
    public void withoutPermissionItIsAskedForAndAGrantGoesOnWhileADenialOffersSettings() {
        DownloadActivity activity = start();
        // Without the storage permission, the submit asks for it and queues nothing.
        enter(activity, "https://example.com/clip.mp4");
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSION, asked.requestedPermissions[0]);
        assertEquals(0, shadowOf(manager).getRequestCount());
        // Cleared so the next started activity read below is the one the dialog opens.
        shadowOf(app).clearNextStartedActivities();

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission required", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button opens this app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        shadowOf(app).grantPermissions(PERMISSION);
        // Once the permission is granted, the result resumes the pending download using the URL
        // already entered.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("clip.mp4", onlyDownload(manager).getTitle().toString());
    }

    @Test
    public void goBackReturnsToTheMainScreen() {
        DownloadActivity activity = start();
        activity.findViewById(R.id.go_back).performClick();
        // The back button opens MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
