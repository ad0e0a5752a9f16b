/*
 * Queues a file download through the Android DownloadManager service and keeps a record of it.
 * downloadFile builds and enqueues the request, then stores the returned id and a fresh
 * DownloadModel. Each call replaces both fields, and getDownloadModel returns null until
 * downloadFile has run once.
 */
package com.fenvetro;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.fenvetro.data.DownloadModel;

import java.io.File;

public class Downloader {
    private final Context context;
    private long downloadId;
    private DownloadModel downloadModel;

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * Returns the id that DownloadManager assigns to the queued request. With subDirectory "music"
     * and fileName "x", the file goes to "/music/x" under public Downloads; with a null
     * subDirectory it goes to just "x".
     */
    public long downloadFile(String url, String filePath, String subDirectory, String fileName) {
        File dest = new File(filePath);

        // The public Downloads destination set last replaces the file URI set before it.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setDescription("Downloading")
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(dest))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subDirectory != null? File.separator + subDirectory + File.separator + fileName : fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // The model's path is built from filePath, not from the Downloads destination the request
        // actually uses.
        downloadModel = createDownloadModel(fileName, downloadId, filePath);
        return downloadId;
    }

    /**
     * With filePath "/a" and fileName "b", the stored path is "/a/b" where the separator is "/".
     */
    private DownloadModel createDownloadModel(String fileName, long downloadId, String filePath) {
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.setStatus("Downloading");
        downloadModel.setTitle(fileName);
        downloadModel.setFile_size("0");
        downloadModel.setProgress("0");
        downloadModel.setIs_paused(false);
        downloadModel.setDownloadId(downloadId);
        downloadModel.setFile_path(filePath + File.separator + fileName);
        return downloadModel;
    }

    public DownloadModel getDownloadModel() {
        return downloadModel;
    }
}
