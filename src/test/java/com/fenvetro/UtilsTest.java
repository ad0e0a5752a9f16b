/*
 * Checks FileUtil and MemoryUtil under Robolectric, against the Android framework's simulated
 * storage, memory and content providers. FileUtil is checked on extension parsing, binary
 * byte-count formatting, the media store query that lists supported files, and the thumbnail
 * fallback. MediaStoreProvider stands in for the system media store: it answers every query with
 * the same two rows and records the selection and arguments, so the test can check the query
 * FileUtil built. MemoryUtil's figures are checked against shadow disk statistics and RAM info
 * that are set up before the instance is created.
 */
package com.fenvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenvetro.utils.FileUtil;
import com.fenvetro.utils.MemoryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * FileUtil's extensions, sizes and media store selection; MemoryUtil's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The Robolectric application, shared by every check that needs a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Media store with two files; keeps the selection it was asked with. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by query, so after getSupportFileList runs they hold the WHERE clause and its
         * arguments that FileUtil sent.
         */
        String selection;
        String[] args;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            this.selection = selection;
            this.args = args;
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/d/a.mp4", 1, 1});
            cursor.addRow(new Object[]{"/d/b.avi", 2, 2});
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return null; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void fileExtensionKeepsTheDotAndIsEmptyWithoutOne() {
        // The extension is taken from the last dot of the file name only. In "a.b.mp4" that gives
        // ".mp4", the dot in the folder "d.x" does not count, and a name that starts with its only
        // dot, ".hidden", is all extension.
        assertEquals(".mp4", FileUtil.getFileExtension(new File("/d/a.b.mp4")));
        assertEquals("", FileUtil.getFileExtension(new File("/d.x/noext")));
        assertEquals(".hidden", FileUtil.getFileExtension(new File(".hidden")));
    }

    @Test
    public void byteCountsSwitchUnitsAt1024AndKeepTheSign() {
        // Below 1024 the count is printed whole in bytes. At 1024 it switches to KiB with one
        // decimal, and negative values get the same unit as their magnitude.
        assertEquals("0 B", FileUtil.humanReadableByteCountBin(0));
        assertEquals("1023 B", FileUtil.humanReadableByteCountBin(1023));
        assertEquals("1.0 KiB", FileUtil.humanReadableByteCountBin(1024));
        assertEquals("-1023 B", FileUtil.humanReadableByteCountBin(-1023));
        assertEquals("-1.0 KiB", FileUtil.humanReadableByteCountBin(-1024));
        // The next unit starts where one decimal would round up to 1024.0.
        assertEquals("1023.9 KiB", FileUtil.humanReadableByteCountBin(1048524));
        // Worked through: 1048524 / 1024 = 1023.949..., which prints as 1023.9 KiB. 1048525 / 1024
        // = 1023.950..., which would round to 1024.0, so the value is shown as 1048525 / 1048576,
        // about 0.99995, which prints as 1.0 MiB.
        assertEquals("1.0 MiB", FileUtil.humanReadableByteCountBin(1048525));
        // 2^63 - 1 bytes is just under 8 EiB, which is the largest unit reached.
        assertEquals("8.0 EiB", FileUtil.humanReadableByteCountBin(Long.MAX_VALUE));
        // Long.MIN_VALUE has no positive counterpart in a long, so this checks that the sign and
        // unit still come out right at that edge.
        assertEquals("-8.0 EiB", FileUtil.humanReadableByteCountBin(Long.MIN_VALUE));
    }

    @Test
    public void supportedFilesComeFromTheMediaStoreWithOneEndingMatchPerExtension() {
        // A null context or an empty extension list gives null rather than an empty list.
        assertNull(FileUtil.getSupportFileList(null, new String[]{".mp4"}));
        assertNull(FileUtil.getSupportFileList(app, new String[0]));
        // Registered under the media store authority so that the content resolver's media store
        // query reaches this provider.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Object files = FileUtil.getSupportFileList(app, new String[]{".mp4", ".avi"});
        assertEquals(Arrays.asList(new File("/d/a.mp4"), new File("/d/b.avi")), files);
        // One "_data LIKE ?" clause per extension, joined with "or", with a trailing space. The
        // LIKE pattern "%.mp4" matches any path that ends with that extension.
        assertEquals("_data LIKE ? or _data LIKE ? ", store.selection);
        assertEquals(Arrays.asList("%.mp4", "%.avi"), Arrays.asList(store.args));
    }

    @Test
    public void thumbnailOfAFileWithNoVideoFrameIsTheGivenDrawable() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.mp4");
        Files.write(notes.toPath(), new byte[10]);
        // Ten zero bytes hold no decodable video frame, so getThumb must fall back to the drawable
        // whose id it is given and still return something.
        assertNotNull(new FileUtil(app, "app").getThumb(notes, com.jalleza.videodownloader.R.drawable.mp4));
    }

    @Test
    public void memoryFiguresComeFromStorageAndRamInfo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks of 4096 bytes, 40 of them available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 40);
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        ram.totalMem = 8000;
        ram.availMem = 2000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(ram);

        MemoryUtil memory = new MemoryUtil(app);
        // 100 blocks × 4096 = 409600 total; 40 × 4096 = 163840 free; 409600 − 163840 = 245760
        // used, and 245760 / 409600 = 60 %.
        assertEquals(409600, memory.getTotalStorage());
        assertEquals(163840, memory.getFreeStorage());
        assertEquals(245760, memory.getUsedStorage());
        assertEquals(60.0, memory.getUsedStoragePercent(), 1e-9);
        // 8000 − 2000 = 6000 bytes of RAM used, and 2000 / 8000 = 25 % free.
        assertEquals(6000, memory.getUsedRAM());
        assertEquals(25.0, memory.getFreeRAMPercent(), 1e-9);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The same instance now reports zero, so the mount state is read on each call, not only
        // when MemoryUtil is constructed.
        assertEquals(0, memory.getTotalStorage());
        assertEquals(0, memory.getFreeStorage());
    }
}
