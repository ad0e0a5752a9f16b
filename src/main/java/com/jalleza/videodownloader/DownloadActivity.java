/*
 * Takes a video URL typed by the user, checks it, makes sure storage permission is held, then
 * starts the download and shows it as the top row of a list. A click runs onClick, which stores
 * the URL in a field and enters requestRuntimePermissions. From there, the permission callbacks
 * and onActivityResult can each reach downloadFile. downloadFile asks Downloader for an id and
 * model, inserts the model at index 0 of the list shared with DownloadAdapter and starts a
 * DownloadStatusTask for that id. The completion receiver, registered in onCreate and unregistered
 * in onDestroy, then marks the matching row Completed or Failed.
 */
package com.jalleza.videodownloader;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetro.DownloadStatusTask;
import com.fenvetro.Downloader;
import com.fenvetro.data.DownloadModel;
import com.fenvetro.ui.DownloadAdapter;
import com.fenvetro.utils.FileUtil;
import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.UITool;
import com.jalleza.videodownloader.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {
    /**
     * Request code shared by both permission requests and by onActivityResult, so a result is
     * acted on only when it carries this value.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;
    /**
     * Last text read from the input in onClick; the permission callbacks download this value once
     * the user answers, so a new click before then replaces what gets downloaded.
     */
    private String url;
    /**
     * Newest download first; the same list object is handed to the adapter, so every insert here
     * needs a matching notify call, and the receiver treats index 0 as the latest download.
     */
    private final List<DownloadModel> downloadModels = new ArrayList<>();
    private FancyButton download;
    private FileUtil fileUtil;
    private Downloader downloader;
    private TextView advice;
    private EditText edit_url;
    private DownloadAdapter downloadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        new UITool().hideSystemUI(this);
        // Registered before initPage creates the adapter, but the broadcast is delivered on the
        // main thread only after onCreate returns, so downloadAdapter is set by the time onReceive
        // runs.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        initPage();
    }

    private void initPage() {
        setContentView(R.layout.activity_download);
        download = findViewById(R.id.download);
        FancyButton go_back = findViewById(R.id.go_back);
        advice = findViewById(R.id.description);
        edit_url = findViewById(R.id.edit_url);

        // Clicks go to onClick, which validates the URL before any permission or download work.
        download.setOnClickListener(this::onClick);

        downloader = new Downloader(this);
        // The directory is created up front because downloadFile passes its absolute path and name
        // to Downloader without creating it itself.
        fileUtil = new FileUtil(this, getResources().getString(R.string.app_name));
        fileUtil.createDownloadDirectory();

        go_back.setOnClickListener(v -> {
            // CLEAR_TOP returns to an existing MainActivity instead of stacking a new one, and
            // finish removes this screen.
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        });

        RecyclerView downloadsRecyclerView = findViewById(R.id.list_downloads);

        // The int array gives the row view ids in the order the adapter takes them; the click
        // callback only logs the row's file path.
        downloadAdapter = new DownloadAdapter(this, downloadModels, R.layout.file_item, R.drawable.mp4,
                new int[]{R.id.file_title, R.id.file_size, R.id.file_status, R.id.file_progress, R.id.file_thumb,
                        R.id.main_rel}, downloadModel -> Log.d("@@@@", "" + downloadModel.getFile_path()));
        downloadsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        downloadsRecyclerView.setAdapter(downloadAdapter);
    }

    private void requestRuntimePermissions() {
        // A readable public Downloads folder is enough to start. Otherwise the write permission is
        // checked, then a rationale dialog is shown if the system says one is due, else the
        // permission is requested directly. downloadFile repeats the permission check, so on the
        // first branch without the write permission it issues the request itself.
        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                .canRead()) {
            downloadFile(url);
            // Posted to the main thread to reset the button label after starting.
            runOnUiThread(() -> download.setText("ADD DOWNLOAD"));
        } else {
            if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadFile(url);
                runOnUiThread(() -> download.setText("ADD DOWNLOAD"));
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("This app requires WRITE_EXTERNAL_STORAGE permission for particular feature to work as expected.").setTitle("Permission required").setCancelable(false).setPositiveButton("Ok", (dialog, which) -> {
                        ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
                        dialog.dismiss();
                    }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_STORAGE_CODE) {
            // An empty grantResults array means the request was cancelled, so it counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile(url);
                runOnUiThread(() -> download.setText("ADD DOWNLOAD"));
                // The keyboard may still be open from typing the URL; it is hidden once the
                // download starts.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } else {
                // A denial with no rationale due is treated as a permanent refusal, leaving the
                // app's settings page as the only route; otherwise the request flow runs again
                // from requestRuntimePermissions.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("This feature is unavailable because this feature requires permission that you have denied.Please allow Files and media permission from settings to proceed further.").setTitle("Permission required").setCancelable(false).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).setPositiveButton("Settings", (dialog, which) -> {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI makes the settings screen open on this app's own
                        // details.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    });
                    builder.show();
                } else {
                    requestRuntimePermissions();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_STORAGE_CODE) {
            // Permission is checked again here rather than read from resultCode; when it is still
            // missing the user sees the message and nothing is downloaded.
            if (PermissionUtils.hasStoragePermissions(getApplicationContext())) downloadFile(url);
            else advice.setText("Permission denied! Please add permissions");
        }
    }

    public void runTask(DownloadStatusTask downloadStatusTask, String id) {
        try {
            // Runs on the shared thread pool so several status tasks can poll in parallel instead
            // of queueing on AsyncTask's serial default executor; a failure to start is only
            // printed, leaving that row without progress updates.
            downloadStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void downloadFile(String url) {

        // Without the permission this goes to onRequestPermissionsResult with the same code, which
        // calls back here after a grant.
        if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            long id = downloader.downloadFile(url, fileUtil.getDownloadDirectory().getAbsolutePath(), fileUtil.getDownloadDirectory().getName(), URLUtil.guessFileName(url, null, null));
            // Read right after downloadFile, so it is the model for the download just started.
            DownloadModel downloadModel = downloader.getDownloadModel();
            downloadModels.add(0, downloadModel);
            downloadAdapter.notifyItemInserted(0);
            DownloadStatusTask downloadStatusTask = new DownloadStatusTask(downloadModel, this, downloadAdapter);
            // The id goes to the task as a string, for example 42 becomes "42".
            runTask(downloadStatusTask, "" + id);
        } else {
            requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new touch while a text field has focus drops focus and closes the keyboard; the event
        // still goes to super so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onClick(View v) {
        url = edit_url.getText().toString();

        // Empty text is rejected before validation so the user sees a specific message.
        if (url.length() > 0) {
            if ((URLUtil.isValidUrl(url)) & (url.endsWith(".mp4")) | (URLUtil.isValidUrl(url)) &
                    (url.endsWith(".avi"))) {
                requestRuntimePermissions();
            } else {
                advice.setText("Invalid url!");
            }
        } else {
            advice.setText("Url cannot be empty!");
        }
    }

    /**
     * The broadcast also comes for failed downloads, so the row shows the download manager's
     * status. The file path is looked up only when the download succeeded, the adapter reports a
     * change for this id and the id belongs to the newest item at index 0.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is missing; the query then finds no row, so completed is false.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager mDm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The query is filtered to this one id.
            Cursor c = mDm.query(new DownloadManager.Query().setFilterById(id));
            // moveToFirst is false when the id has no row, for example a download removed from the
            // manager, and that case also counts as failed.
            boolean completed = c.moveToFirst()
                    && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            boolean success = downloadAdapter.ChangeItemWithStatus(completed ? "Completed" : "Failed", id);
            if (success && completed) {
                // A completion for an older download still gets its status above but not its file
                // path.
                if (id == downloadModels.get(0).getDownloadId()) {
                    // Its row supplies the local file URI, whose path is then written back into
                    // the adapter.
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String uri = c.getString(columnIndex);
                    Log.d("@@@@@@@@", id + " download id");
                    Log.d("@@@@@@@@", uri + " download path");
                    downloadAdapter.setChangeItemFilePath(Uri.parse(uri).getPath(), id);
                }
            }
            // Closed on both the success and failure paths once the row is no longer read.
            c.close();
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes this activity; MainActivity is then brought forward the same way as by
        // the back button set up in initPage.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onComplete != null) {
            // Pairs with the registration in onCreate; a receiver left registered would leak this
            // activity.
            unregisterReceiver(onComplete);
        }
    }

}
