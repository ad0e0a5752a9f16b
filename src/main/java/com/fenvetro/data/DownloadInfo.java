/*
 * Builds a download record from an Intent's extras, reading the video_url, cover_url and
 * video_name strings. Each one falls back to an empty string when the intent, its extras or the
 * key is missing. getVideo_name then builds a timestamped file name whose extension comes from the
 * file name guessed from video_url.
 */
package com.fenvetro.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    public String video_url = "";
    public String cover_url = "";
    public String video_name = "";

    private static String getIntentParam(Intent intent, String paramName) {
        if (intent == null)
            return "";
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return "";
        return bundle.getString(paramName, "");
    }

    public static DownloadInfo fromActivity(Activity activity) {
        return fromIntent(activity.getIntent());
    }

    public static DownloadInfo fromIntent(Intent intent) {
        DownloadInfo downloadInfo = new DownloadInfo();

        downloadInfo.video_url = getIntentParam(intent, "video_url");
        downloadInfo.cover_url = getIntentParam(intent, "cover_url");
        downloadInfo.video_name = getIntentParam(intent, "video_name");

        return downloadInfo;
    }

    public String getVideo_name(){
        final String filename = URLUtil.guessFileName(video_url, null, null);
        String[]  tempfileType = filename.split("\\.");
        // Takes the last dot-separated piece of the guessed name, so "clip.mp4" gives "mp4". A
        // name with no dot yields the whole name as the type.
        String fileType = tempfileType[tempfileType.length-1];

        // An empty video_name gives "<millis>.mp4"; otherwise the result is "name_<millis>.mp4".
        if (video_name.length() <= 0)
            return System.currentTimeMillis() + "." + fileType;
        else return video_name + "_"+System.currentTimeMillis() + "." + fileType;
    }
}
