/*
 * Tests of YLog's static configuration. By default, lines go to logcat, read back through
 * ShadowLog. With file output on, lines are appended to a daily file under external storage and
 * the file from three days earlier is removed. defaults() runs both before and after each test, so
 * one test's setConfig cannot leak into the next.
 */
package com.yy.android.educommon.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class YLogTest {
    private File dir;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        defaults();
        // This matches the "/ylogtest" directory that the tests pass to setConfig.
        dir = new File(Environment.getExternalStorageDirectory(), "ylogtest");
    }

    @After
    public void defaults() {
        YLog.setConfig(0, "ylog", "/edu24olapplog", false, true);
    }

    @Test
    public void linesGoToXlogByDefault() {
        YLog.warn(this, "hello");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("ylog").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("hello", item.msg);
        assertTrue(YLog.isPrefixEnabled());
    }

    @Test
    public void fileOutputAppendsTheDailyFileAndDropsTheOneOfThreeDaysAgo() throws Exception {
        // A file named for three days ago is created first. Enabling file output and logging must
        // then delete it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        File old = new File(dir, YLog.getLogFileName(c.getTime()));
        assertTrue(dir.mkdirs() && old.createNewFile());
        YLog.setConfig(0, "t", "/ylogtest", true, false);
        // The hour is read before and after logging. The line's hour, characters 11 to 12, must
        // equal one of the two, which tolerates the clock crossing an hour boundary in between.
        int hourBefore = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        YLog.error(this, "disk %d", 3);
        YLog.info(this, "second");
        int hourAfter = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String text = new String(Files.readAllBytes(new File(dir, YLog.getLogFileName(new Date())).toPath()));
        // Each line holds a timestamp, the level word "err" or "info", the formatted message
        // ("disk %d" with 3), and a "(P:" part. The second line also shows "(C:YLogTest)", the
        // class of the object passed first.
        assertTrue(text, text.matches("(?s)\\d{4}-.* err disk 3\\(P:.*\n.* info second\\(P:.*\\(C:YLogTest\\).*\n"));
        int lineHour = Integer.parseInt(text.substring(11, 13));
        assertTrue(text, lineHour == hourBefore || lineHour == hourAfter);
        assertFalse(old.exists());
        // File output does not replace logcat: both lines also reach tag "t".
        assertEquals(2, ShadowLog.getLogsForTag("t").size());
    }

    @Test
    public void withoutFileOutputLinesStillReachLogcatButNoFile() {
        YLog.setConfig(0, "t", "/ylogtest", false, false);
        YLog.info(this, "x");
        assertTrue(ShadowLog.getLogsForTag("t").get(0).msg.startsWith("info x(P:"));
        // With file output off, not even the directory is created.
        assertFalse(dir.exists());
    }
}
