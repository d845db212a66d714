/*
 * Covers small platform helpers under Robolectric: a progress dialog helper that keeps only one
 * dialog showing, a device id derived from ANDROID_ID and kept in a file on external storage,
 * brand checks on Build.BRAND, and joining ints into a string.
 */
package com.lorlanex.android.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.lorlanex.android.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {

    @Test
    public void progressDialogKeepsOneAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog first = ProgressDialogUtil.showDefaultDialog(activity);
        assertTrue(first.isShowing());
        assertEquals(activity.getString(R.string.platform_waiting), shadowOf(first).getMessage());
        ProgressDialog second = ProgressDialogUtil.showDialog(activity, "Uploading", 0, false);
        // Showing a second dialog dismisses the first, so at most one is on screen.
        assertFalse(first.isShowing());
        assertEquals("Uploading", shadowOf(second).getMessage());
        ProgressDialogUtil.dismissDialog();
        assertFalse(second.isShowing());
        // An Application context is not an Activity, and with one showDefaultDialog returns null
        // instead of showing a dialog.
        assertNull(ProgressDialogUtil.showDefaultDialog(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deviceIdComesFromAndroidIdAndIsKeptInHqDid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the external storage directory so that hq.did can be written there.
        Environment.getExternalStorageDirectory().mkdirs();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = DeviceUtils.getDeviceId2(context);
        // The id is the name-based UUID of the ANDROID_ID's UTF-8 bytes; here those are the 6
        // bytes of "a1b2c3".
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes("utf8")).toString(), id);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "hq.did").exists());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // After ANDROID_ID changes the id stays the same, so the first id is returned again rather
        // than computed anew.
        assertEquals(id, DeviceUtils.getDeviceId2(context));
    }

    @Test
    public void deviceWithoutAndroidIdGetsARandomId() {
        Context context = RuntimeEnvironment.getApplication();
        // With no ANDROID_ID, a random UUID string is returned: 36 characters, 32 hex digits and 4
        // hyphens.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = DeviceUtils.getDeviceId2(context);
        assertEquals(36, id.length());
        // It must also differ from the name-based UUID of that fixed string.
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), id);
    }

    @Test
    public void brandChecks() {
        // Brand checks read the shadowed Build.BRAND. The first brand set counts for isHuawei but
        // not for isXiaomi.
        ShadowBuild.setBrand("HONOR");
        assertTrue(DeviceUtils.isHuawei());
        assertFalse(DeviceUtils.isXiaomi());
        ShadowBuild.setBrand("Xiaomi");
        assertTrue(DeviceUtils.isXiaomi());
        assertFalse(DeviceUtils.isOppo() || DeviceUtils.isVivo());
    }

    @Test
    public void joinInts() {
        assertEquals("1,2,3", ArrayUtils.join(",", 1, 2, 3));
        // Joining no values returns null, not an empty string.
        assertNull(ArrayUtils.join(","));
    }
}
