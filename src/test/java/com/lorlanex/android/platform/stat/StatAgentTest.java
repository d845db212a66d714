/*
 * Checks that StatAgent calls reach the analytics SDKs, read back through Robolectric's ShadowLog.
 * Each SDK logs under its own tag, and SensorsData events are logged as the event name, a space,
 * then the JSON properties. The tests cover a plain event sent to Umeng and Hiido, the properties
 * of a course-detail event, install and single-property events, and an anonymous id that stays the
 * same.
 */
package com.lorlanex.android.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatAgentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The last line logged under the tag (the app's start logs before the test). */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under the tag, because size() - 1 is then -1.
        return logs.get(logs.size() - 1).msg;
    }

    /** The last event the SensorsData stand-in logged, as "name {json}". */
    private static String lastSensorsEvent() {
        return lastLog("SensorsDataAPI");
    }

    private static JSONObject propertiesOf(String event) throws Exception {
        // Everything after the first space is parsed as JSON: for example, share {"to":"wechat"}
        // gives {"to":"wechat"}. An event name containing a space would break this.
        return new JSONObject(event.substring(event.indexOf(' ') + 1));
    }

    @Test
    public void plainEventReachesUmengAndHiido() {
        StatAgent.trackEvent(context, "My_Message_clickMessageCard");
        assertTrue(lastLog("MobclickAgent").contains("My_Message_clickMessageCard"));
        assertTrue(lastLog("HiidoSDK").contains("My_Message_clickMessageCard"));
    }

    @Test
    public void courseDetailCarriesItsProperties() throws Exception {
        // 12 is passed as an int but read back as the string "12", and teacher id 8 likewise as
        // "8". The asserts also require that seatNum and teacherNames are absent altogether, not
        // present as null.
        StatAgent.trackViewCourseDetail(context, "home", "banner", "", 12, "Maths", 3, "CPA",
                99.0, 59.0, 80.0, 40.0, Arrays.asList(7, 8), null, 5, true);
        String event = lastSensorsEvent();
        assertTrue(event.startsWith("viewCourseDetail "));
        JSONObject p = propertiesOf(event);
        assertEquals("12", p.getString("courseID"));
        assertEquals("8", p.getJSONArray("teacherIDs").getString(1));
        assertEquals(40.0, p.getDouble("currentPriceMin"), 0);
        assertTrue(p.getBoolean("isTryListen"));
        assertFalse(p.has("seatNum"));
        assertFalse(p.has("teacherNames"));
    }

    @Test
    public void installAndSinglePropertyEvents() throws Exception {
        StatAgent.trackInstall("huawei");
        assertEquals("huawei", propertiesOf(lastSensorsEvent()).getString("DownloadChannel"));
        StatAgent.trackSingleProperty(context, "share", "to", "wechat");
        assertEquals("wechat", propertiesOf(lastSensorsEvent()).getString("to"));
    }

    @Test
    public void anonymousIdIsStable() {
        String id = StatAgent.getAnonymousId2();
        assertFalse(id.isEmpty());
        // Two calls in one process must give the same non-empty id.
        assertEquals(id, StatAgent.getAnonymousId2());
    }
}
