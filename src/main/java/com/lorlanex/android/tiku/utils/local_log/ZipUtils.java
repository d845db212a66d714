/*
 * Zips one file into a zip holding a single entry named after that file, with no folder path. An
 * existing zip at the target is overwritten.
 */
package com.lorlanex.android.tiku.utils.local_log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Writes {@code src} as the single entry of the zip file {@code zip}, replacing it.
     */
    public static void compress(File src, File zip) throws IOException {
        InputStream in = new FileInputStream(src);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The entry is closed before the stream, which then writes the zip's central
            // directory.
            out.closeEntry();
        } finally {
            // Both streams are closed even when reading or writing throws.
            in.close();
            out.close();
        }
    }
}
