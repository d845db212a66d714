/*
 * Appends a timestamped line to a per-day text file in a directory on external storage, creating
 * the directory and the file when they are missing, and then deletes the day file from three days
 * earlier. The method is static and synchronized, so concurrent callers take turns using the
 * shared formatter and writing their lines. Both the written and the deleted file names come from
 * YLog.getLogFileName, so writing and pruning agree.
 */
package com.yy.android.educommon.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 将日志追加写入外部存储上的每日日志文件<br/>
 */

public class LogToES {

    // DateFormat不是线程安全的
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("MM-dd_HH-mm-ss", Locale.getDefault());

    // logcat命令参数
    private static final String[] logcatArgs = {"logcat", "-d", "-v", "time"};


    /**
     * 追加日志，
     *
     * @param dailyFileName 每天一个日志文件
     */
    public static synchronized void appendLog(String logDir, String dailyFileName,
                                              String content) throws IOException {

        Date d = new Date();
        // logDir is joined directly to the storage root path, so it needs a leading separator, for
        // example "/edu24olapplog".
        String fullLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() + logDir;
        File dir = new File(fullLogDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File logFile = new File(fullLogDir + File.separator + dailyFileName);
        if (!logFile.exists()) {
            logFile.createNewFile();
        }

        String timeStr = timeFormat.format(d);

        StringBuffer sb = new StringBuffer(timeStr);
        sb.append(' ').append(content).append('\n');

        // Opening with true appends, so earlier lines from the same day are kept; the finally
        // block closes the writer even when the write throws.
        FileWriter fw = new FileWriter(logFile, true);
        try {
            fw.write(sb.toString());
            fw.flush();
        } finally {
            fw.close();
        }

        // 删除3天前的日志
        Calendar cl = Calendar.getInstance();
        // Only one file is checked: a write on day N deletes day N-3's file, so a file is removed
        // only if something is logged on the day it turns three days old.
        cl.add(Calendar.DAY_OF_MONTH, -3);
        Date old = cl.getTime();

        // The name must come from YLog.getLogFileName so it matches the files written; changing
        // either format alone stops the deletion.
        String oldFileName = YLog.getLogFileName(old);
        File oldLogFile = new File(fullLogDir + File.separator + oldFileName);
        if (oldLogFile.exists()) {
            Log.i("LogToES", "delete file:" + oldLogFile.getAbsolutePath());
            oldLogFile.delete();
        }
    }
}
