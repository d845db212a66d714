/*
 * Checks DataCleanManager's sizing, formatting and deleting of app data: the cache folder, files
 * under the files folder, an extra folder given by path, and a database given by name. The write
 * helper makes a folder and fills a file with zero bytes of the given size, so only the lengths
 * matter.
 */
package com.lorlanex.android.tiku.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

    private static File write(File dir, String name, int size) throws Exception {
        // mkdirs first, so nested folders such as files/sub exist before the file is opened.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void dataSizeCountsCacheFilesAndGivenFoldersAndCleaningEmptiesThem() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File custom = new File(ctx.getCacheDir().getParentFile(), "custom");
        write(ctx.getCacheDir(), "a", 1024);
        write(new File(ctx.getFilesDir(), "sub"), "b", 2048);
        write(custom, "c", 3072);
        // 1024 + 2048 + 3072 = 6144 bytes, which is 6 KB, so all three locations are counted.
        assertEquals("6 KB", DataCleanManager.getApplicationDataSize(ctx, custom.getPath()));

        DataCleanManager.cleanApplicationData(ctx, custom.getPath());
        // Cleaning empties the cache folder and the given folder.
        assertEquals(0, DataCleanManager.getFolderSize(ctx.getCacheDir()));
        assertEquals(0, DataCleanManager.getFolderSize(custom));
        // a folder with files in it goes too
        assertFalse(new File(ctx.getFilesDir(), "sub").exists());

        ctx.openOrCreateDatabase("old.db", 0, null).close();
        // Deletes the database file by name.
        DataCleanManager.cleanDatabaseByName(ctx, "old.db");
        assertFalse(ctx.getDatabasePath("old.db").exists());
    }

    @Test
    public void sizesAreFormattedInTheLargestWholeUnit() {
        assertEquals("0 KB", DataCleanManager.getFormatSize(0));
        // 512 bytes is 0.5 KB and 1536 bytes is 1.5 KB, shown as 1 and 2, so halves round up.
        // Sizes under 1 MB stay in KB.
        assertEquals("1 KB", DataCleanManager.getFormatSize(512));
        assertEquals("2 KB", DataCleanManager.getFormatSize(1536));
        // Exactly 5 × 1024 × 1024 bytes switches the unit to MB.
        assertEquals("5 MB", DataCleanManager.getFormatSize(5 * 1024 * 1024));
        assertEquals("3 GB", DataCleanManager.getFormatSize(3.0 * 1024 * 1024 * 1024));
        assertEquals("2 TB", DataCleanManager.getFormatSize(2.0 * 1024 * 1024 * 1024 * 1024));
    }
}
