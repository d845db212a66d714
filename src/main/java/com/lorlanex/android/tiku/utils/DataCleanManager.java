/*
 * Deletes and measures the app's on-disk data. Each clean method except cleanDatabaseByName goes
 * through deleteFilesByDirectory, which empties a directory recursively but keeps the directory
 * itself. cleanApplicationData chains internal cache, external cache, files and any extra paths.
 * getApplicationDataSize sums those same locations with getFolderSize and formats the total with
 * getFormatSize.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {
    /**
     * 清除本应用内部缓存
     *
     *            (/data/data/com.xxx.xxx/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除本应用SharedPreference
     *
     * （/data/data/com.xxx.xxx/shared_prefs）
     * @param context
     */
    public static void cleanSharedPreference(Context context) {
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 按名字清除本应用数据库
     *
     * @param context
     * @param name
     */
    public static void cleanDatabaseByName(Context context, String name) {
        context.deleteDatabase(name);
    }

    /**
     * /data/data/com.xxx.xxx/files
     *
     * @param context
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     *
     *            getExternalCacheDir()，所以在清除这个目录下所有文件时，先用此方法获得路径， 再获得路径下的所有文件进行清除
     */
    public static void cleanExternalCache(Context context) {
        // External cache is cleared only when storage is mounted; otherwise the call does nothing.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 根据路径清除其下的内容
     *
     *            路径String 类型
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    /**
     * 清除本应用所有的数据
     *
     * @param context
     * @param filepath
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanFiles(context);
        // The fixed locations are cleared first in every case; a null or empty varargs array only
        // skips the extra paths. Databases and shared preferences are not part of this sweep.
        if (filepath == null || filepath.length <= 0) {
            return;
        }
        for (String filePath : filepath) {
            cleanCustomCache(filePath);
        }
    }

    /**
     * 删除方法 这里会删除某个文件夹下的文件和子文件夹（连同其内容），如果传入的directory是个文件，将不做处理
     *
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        // A null, a missing path or a plain file is ignored. Each child is emptied before it is
        // deleted, since a non-empty directory cannot be deleted. Failed deletes are not reported.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                deleteFilesByDirectory(item);
                item.delete();
            }
        }
    }

    /**
     * 获取文件
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/
     * 目录，一般放一些长时间保存的数据
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录
     * ，一般存放临时缓存数据
     */
    public static long getFolderSize(File file) throws Exception {
        // Sums file lengths recursively. A missing or unreadable folder makes listFiles return
        // null, and the resulting exception is caught and printed; whatever was summed so far is
        // returned, so such a folder counts as 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 until the value would drop below 1 in the next unit, then rounds half up
        // to a whole number. 500 bytes gives 0.49 KB, and 0.49 + 0.5 truncates to "0 KB". 1536
        // bytes gives 1.5 KB, which rounds to "2 KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return ((int) (kiloByte + 0.5)) + " KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB";
        }
        // Sizes of 1024 GB and above are shown in whole TB; no larger unit exists.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString()
                + " TB";
    }

    /**
     * 获取缓存大小
     *
     * @param context
     * @param filepaths
     * @return
     */
    public static String getApplicationDataSize(Context context, String... filepaths) {
        // External cache counts only when storage is mounted, matching cleanExternalCache. Any
        // exception is printed and the bytes added so far are still formatted.
        long size = 0;
        try {
            size = getFolderSize(context.getCacheDir());
            size += getFolderSize(context.getFilesDir());
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                size += getFolderSize(context.getExternalCacheDir());
            }
            if (filepaths != null && filepaths.length > 0) {
                for (String filePath : filepaths) {
                    size += getFolderSize(new File(filePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormatSize(size);
    }

}
