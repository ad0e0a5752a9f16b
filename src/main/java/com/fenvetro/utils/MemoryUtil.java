/*
 * Reports device RAM from ActivityManager.MemoryInfo and external storage capacity from StatFs on
 * the external storage root. Used amounts are derived as total minus free, and percentages as free
 * over total. Each RAM getter refreshes the shared memInfo before reading it, so a used figure
 * combines two separate snapshots. The storage getters return 0 when external storage is not
 * mounted.
 */
package com.fenvetro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryUtil {
    private ActivityManager actManager;
    /**
     * Reused across calls and refilled by getMemoryInfo before every read.
     */
    private ActivityManager.MemoryInfo memInfo;
    private Context context;
    private final int onehundred = 100;

    public MemoryUtil(Context context) {
        this.context = context;
        actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memInfo = new ActivityManager.MemoryInfo();
    }
    // RAM
    public long getTotalRAM() {
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    public long getFreeRAM() {
        actManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    public long getUsedRAM() {
        return (getTotalRAM() - getFreeRAM());
    }

    public double getFreeRAMPercent() {
        // For example, 2 GiB free of 8 GiB gives 25.0, and getUsedRAMPercent then gives 75.0.
        return ((getFreeRAM() / (double) getTotalRAM()) * onehundred);
    }

    public double getUsedRAMPercent() {
        return onehundred - (getFreeRAMPercent());
    }
    // Disk
    public static boolean isExternalStorageMounted() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }
    public static String getPublicExternalStorageBaseDir() {
        // Stays empty when storage is not mounted.
        String baseDirectory = "";

        if (isExternalStorageMounted()) {
            File sdCard = Environment.getExternalStorageDirectory();
            baseDirectory = sdCard.getAbsolutePath();
        }
        return baseDirectory;
    }
    public long getTotalStorage(){
        if(isExternalStorageMounted()) {
            final StatFs statFs = new StatFs(getPublicExternalStorageBaseDir());
            // Total bytes are the block count times the block size.
            return (statFs.getBlockCountLong() * statFs.getBlockSizeLong());
        }
        return 0;
    }
    public long getFreeStorage(){
        if(isExternalStorageMounted()) {
            final StatFs statFs = new StatFs(getPublicExternalStorageBaseDir());
            // Counts only the blocks available to applications, which can be fewer than all the
            // free blocks.
            return (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
        }
        return 0;
    }
    public long getUsedStorage(){
        return getTotalStorage() - getFreeStorage();
    }
    public double getFreeStoragePercent(){
        // When storage is not mounted, both values are 0, so 0 / 0.0 yields NaN.
        return ((getFreeStorage() / (double) getTotalStorage()) * onehundred);
    }
    public double getUsedStoragePercent(){
        return onehundred - getFreeStoragePercent();
     }
    /**
     * Sums the lengths of the files in the folder, recursing into subfolders. A null from
     * listFiles, as for a non-directory, counts as 0.
     */
    private long folderSize(File directory) {
        long length = 0;
        File[] files = directory.listFiles();
        if (files != null)
            for (File file : files)
                length += file.isFile() ? file.length() : folderSize(file);
        return length;
    }

}
