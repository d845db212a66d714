/*
 * Static helpers that split a path into a file name and an extension, and read a raw Android
 * resource into a byte array.
 */
package com.zaltenex.ghost.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zaltenex.liveclass.CLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Returns {name with extension, extension}; for "/a/b.txt" that is {"b.txt", "txt"}. With no
     * dot, lastIndexOf gives -1 and substring starts at 0, so "/a/readme" yields "readme" for
     * both.
     */
    public static String[] splitFileName(String filePath) {
        String[] result = {"", ""};

        String prefixPath = "/";
        String prefixExt = ".";

        String fileNameAndExt = filePath.substring(filePath.lastIndexOf(prefixPath) + 1);
        if (fileNameAndExt == null) {
            return null;
        }
        String ext = fileNameAndExt.substring(fileNameAndExt.lastIndexOf(prefixExt) + 1);
        if (ext == null) {
            return null;
        }

        result[0] = fileNameAndExt;
        result[1] = ext;

        return result;
    }

    /**
     * Returns the text after the last '/', or the whole path when it has none. A null path is
     * caught, logged and yields an empty string.
     */
    public static String getFileName(String filePath) {
        String fileName = "";

        try {
            int index = filePath.lastIndexOf("/");
            fileName = filePath.substring(index + 1);
        } catch (Exception e) {
            e.printStackTrace();

            CLog.warn("FileUtils", "getFileName fail: " + filePath);
        }
        return fileName;
    }

    public static byte[] readRawResource(Context context, int resourceId) {
        Resources resources = context.getResources();
        try {
            // Copies the resource into memory through a 10 KB buffer; if reading throws an
            // IOException, the method returns null.
            InputStream ins = resources.openRawResource(resourceId);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] inBuff = new byte[10 * 1024];
            int len = 0;
            while ((len = ins.read(inBuff, 0, inBuff.length)) > 0) {
                bos.write(inBuff, 0, len);
            }

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
