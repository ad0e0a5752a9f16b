/*
 * Checks at runtime whether the app currently holds the two external storage permissions, using
 * ContextCompat.
 */
package com.jalleza.videodownloader.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True only when both reading and writing external storage are granted.
     */
    public static boolean hasStoragePermissions(Context context) {
        // A grant of only one of the two permissions still gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
