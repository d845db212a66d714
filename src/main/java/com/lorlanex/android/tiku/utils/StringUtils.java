/*
 * Null-or-empty string checks, and reading a whole stream into text in a given charset.
 */
package com.lorlanex.android.tiku.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Reads the stream to its end in the given charset and closes it.
     */
    public static String inputStreamToString(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop reads 4096-byte chunks and decodes only once at the end, so a multi-byte
            // character split across two chunks still decodes correctly.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, after
            // the stream has been fully read.
            return new String(out.toByteArray(), charset);
        } finally {
            // The stream is closed even when reading or decoding throws.
            in.close();
        }
    }
}
