/*
 * Checks that after a module's log is set up and written to, listing its log files gives the
 * module's own log path first and then the file yysdk-1.log from the SDK log directory, while
 * other.log in that same directory is left out.
 */
package com.zaltenex.liveclass;

import static org.junit.Assert.assertEquals;

import com.zaltenex.liveclass.component.log.Path;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CLogTest {

    @Test
    public void logFilesListTheSdkLogsAfterTheModuleLog() throws Exception {
        CLog.initLog("board");
        CLog.infoFormat("Tag", "frame %d", 3);
        File sdk = new File(Path.getSdkLogPath("board"));
        sdk.mkdirs();
        for (String name : new String[] {"yysdk-1.log", "other.log"}) {
            new File(sdk, name).createNewFile();
        }
        // The expected list is order-sensitive, so the module log has to come before the SDK log.
        List<String> files = CLog.getLogFiles("board");
        assertEquals(Arrays.asList(new File(Path.getLogPath("board")).getAbsolutePath(),
                new File(sdk, "yysdk-1.log").getAbsolutePath()), files);
    }
}
