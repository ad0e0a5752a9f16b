/*
 * Finds and describes files for the app. The constructor points a shared static directory at a
 * named folder under the public Downloads directory; createDownloadDirectory creates it and
 * getDownloadDirectory returns it. getSupportFileList queries the MediaStore files table for paths
 * ending in any of the given extensions and returns them as File objects. getThumb makes a 200x200
 * video thumbnail, falling back to a drawable resource. The static helpers format file extensions
 * and byte counts.
 */
package com.fenvetro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.RandomAccess;

public class FileUtil {
    /**
     * Static, so it is shared by all instances, and each constructor call repoints it for every
     * FileUtil.
     */
    private static File directory;
    private Context context;
    public FileUtil(Context context, String folderName) {
        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + folderName);
        this.context = context;
    }

    public boolean createDownloadDirectory() {
        // mkdirs also returns false when the folder already exists, so false does not by itself
        // mean creation failed.
        return directory.mkdirs();
    }

    public File getDownloadDirectory() {
        return directory;
    }
    /**
     * Returns null for a null context or an empty extension list. Otherwise it returns an
     * ArrayList<File> typed as RandomAccess, which callers must cast to read.
     */
    public static RandomAccess getSupportFileList(Context context, final String[] supports)
    {
        if (context == null)
            return null;

        if (supports == null || supports.length == 0)
            return null;

        String condition = "";
        int index = 0;
        final int count = supports.length;
        String[] selectionArgs = new String[count];

        // One "ends with" match per supported extension, joined with "or"
        for (String item: supports)
        {
            condition += (MediaStore.Files.FileColumns.DATA + " LIKE ? ");
            // For {".mp4", ".mkv"} this builds "_data LIKE ? or _data LIKE ? " with the arguments
            // "%.mp4" and "%.mkv", so each one is a suffix match.
            selectionArgs[index] = "%" + item;
            // Adds "or" only between terms, never after the last one.
            if (++ index < count)
                condition += "or ";
        }

        ArrayList<File> list = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        String[] fields = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns._ID};

        Cursor cursor = resolver.query(uri, fields, condition, selectionArgs, null);

        // A null cursor leaves the list empty, so the caller gets an empty list rather than null.
        if (cursor == null) {
            System.out.println("Cursor!");
        } else {
            if (cursor.moveToFirst()) {
                do {
                    final String data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    File file = new File(data);
                    list.add(file);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed())
            {
                cursor.close();
            }
        }

        return list;
    }
    public Bitmap getThumb(File filePath,int drawable)
    {
        Bitmap thumb;
        try
        {
            thumb = ThumbnailUtils.createVideoThumbnail(filePath.getPath(),MediaStore.Images.Thumbnails.MINI_KIND);
            // Scales and crops the frame to 200x200; OPTIONS_RECYCLE_INPUT recycles the source
            // bitmap.
            thumb = ThumbnailUtils.extractThumbnail(thumb, 200,200,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        catch (ClassCastException e)
        {
            // Fall back to the given drawable
            thumb = BitmapFactory.decodeResource(context.getResources(),drawable);
        }
        // No frame could be read, as from a corrupt or non-video file: the same fallback
        if (thumb == null)
            thumb = BitmapFactory.decodeResource(context.getResources(),drawable);

        return thumb;
    }
    public static String getFileExtension(File file)
    {
        String fileName = file.getName();
        int dotindex = fileName.lastIndexOf(".");

        // The result keeps the dot: "a.mp4" gives ".mp4", and a name with no dot gives "".
        return (dotindex==-1) ? "" : fileName.substring(dotindex);
    }

    public static String humanReadableByteCountBin(long bytes) {
        // Math.abs(Long.MIN_VALUE) overflows and stays negative, so that one value is mapped to
        // Long.MAX_VALUE.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            // Values under 1024 are printed as raw bytes with their sign, such as "-5 B".
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass divides by 1024 and moves to the next unit letter. For 1536 bytes, the first
        // threshold is 1048524, so the loop stops at 'K' and the method prints "1.5 KiB".
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // Restores the sign, so -1536 prints "-1.5 KiB".
        value *= Long.signum(bytes);
        return String.format("%.1f %ciB", value / 1024.0, ci.current());
    }


}
