package com.fenvetro.data;

import android.graphics.Bitmap;

/**
 * One row of the download list: a queued download or a file already on the device. Progress and
 * file size are kept as display strings.
 */
public class DownloadModel {
    private String status;
    private String title;
    private String file_size;
    private String progress;
    private boolean is_paused;
    private long downloadId;
    private String file_path;
    private Bitmap bitmap;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    /**
     * Percent done as a whole number, e.g. "42".
     */
    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setIs_paused(boolean is_paused) {
        this.is_paused = is_paused;
    }

    /**
     * The download manager's id; 0 for files that were not queued by this screen.
     */
    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Null until a thumbnail has been made; the list then shows its default drawable.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
