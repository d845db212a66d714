/*
 * Checks three small helpers under Robolectric. The first checks the internet-permission query
 * against the shadow application's grants, the second how a pay result string is parsed and
 * printed, and the third how a file path is split into names. Each test builds its input inline
 * and shares no state with the others.
 */
package com.zaltenex.ghost.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.zaltenex.ghost.thirdsdk.alipay.PayResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GhostUtilsTest {

    @Test
    public void internetPermissionFollowsTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // Denying and then granting on the same application, with a check after each, shows the
        // query follows the grant as it stands at the time of the call.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertFalse(PermissionUtils.hasInternetPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(PermissionUtils.hasInternetPermission(app));
    }

    @Test
    public void payResultStatusDoesNotFillResult() {
        PayResultParser parser = new PayResultParser("resultStatus={4000};memo={failed}");
        assertEquals("4000", parser.getResultStatus());
        // The input has no result field, yet toString still writes result={null} after the two
        // fields that were given.
        assertEquals("resultStatus={4000};memo={failed};result={null}", parser.toString());
    }

    @Test
    public void fileNamesSplitAndBadPathGivesEmptyName() {
        // For /x/y.mp4 the split gives the part after the slash, y.mp4, and the part after the
        // dot, mp4. A null path gives an empty name instead of failing.
        assertArrayEquals(new String[] {"y.mp4", "mp4"}, FileUtils.splitFileName("/x/y.mp4"));
        assertEquals("", FileUtils.getFileName(null));
    }
}
