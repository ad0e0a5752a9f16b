package com.fenvetro;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.fenvetro.data.DownloadModel;
import com.fenvetro.ui.DownloadAdapter;
import com.fenvetro.utils.FileUtil;

/**
 * Polls the system download manager for one download id, given as the only String argument, and
 * shows its progress, size and status in the model's row until the download succeeds, fails or
 * disappears from the download manager.
 */
public class DownloadStatusTask extends AsyncTask<String, String, String> {
    private static final long POLL_INTERVAL_MS = 300;
    private final DownloadModel model;
    private final Activity activity;
    private final DownloadAdapter adapter;

    public DownloadStatusTask(DownloadModel model, Activity activity, DownloadAdapter adapter) {
        this.model = model;
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Returns the last status text, or null when the download was never found.
     */
    @Override
    protected String doInBackground(String... params) {
        long id = Long.parseLong(params[0]);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String status = null;
        while (!isCancelled()) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor == null)
                break;
            if (!cursor.moveToFirst()) {
                cursor.close();
                break;
            }
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();

            // The total is -1 until the server reports it.
            int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
            String size = total > 0 ? FileUtil.humanReadableByteCountBin(soFar) + "/" + FileUtil.humanReadableByteCountBin(total)
                    : FileUtil.humanReadableByteCountBin(soFar);
            status = statusText(state);
            publishProgress(String.valueOf(percent), size, status, String.valueOf(state == DownloadManager.STATUS_PAUSED));
            if (state == DownloadManager.STATUS_SUCCESSFUL || state == DownloadManager.STATUS_FAILED)
                break;
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        return status;
    }

    private static String statusText(int state) {
        switch (state) {
            case DownloadManager.STATUS_PAUSED:
                return "Paused";
            case DownloadManager.STATUS_PENDING:
                return "Pending";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Completed";
            case DownloadManager.STATUS_FAILED:
                return "Failed";
            default:
                return "Downloading";
        }
    }

    /**
     * Values are progress percent, size text, status text and whether the download is paused.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        model.setProgress(values[0]);
        model.setFile_size(values[1]);
        model.setIs_paused(Boolean.parseBoolean(values[3]));
        // Sets the status and redraws the row of this model.
        adapter.ChangeItemWithStatus(values[2], model.getDownloadId());
    }
}
