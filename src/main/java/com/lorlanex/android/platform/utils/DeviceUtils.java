/*
 * Supplies a device identifier and phone-brand checks. getDeviceId2 first reads an id cached in a
 * file on external storage. When none is found, it derives a UUID from ANDROID_ID, otherwise from
 * the telephony device id, otherwise a random one, and writes it back so later calls return the
 * same value. The brand checks compare Build.BRAND case-insensitively.
 */
package com.lorlanex.android.platform.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备信息工具类
 */

public class DeviceUtils {

    /**
     * 获取设备唯一标识
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId2(Context context) {
        String uniqueId = readCachedDeviceId();
        // An empty first line in the cache file counts as no cache, so a new id is generated.
        if (uniqueId == null || uniqueId.length() == 0) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // A null androidId, like the known invalid constant, falls to the else branch.
                if (androidId != null && !"9774d56d682e549c".equals(androidId)) { // 已知的无效 ANDROID_ID
                    // A name-based UUID, so the same ANDROID_ID maps to the same id on every call.
                    uniqueId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } else {
                    //System or custom ROM, uninitialized ANDROID_ID
                    String deviceId = null;
                    // The telephony id is read only when READ_PHONE_STATE is granted; otherwise it
                    // stays null and a random UUID is used.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    }
                    if (deviceId!=null && deviceId.length() > 0) {
                        uniqueId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                    } else {
                        // A random id stays stable only through the cache file; if that file is
                        // lost, the next call produces a different value.
                        uniqueId = UUID.randomUUID().toString();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // 应该不会到这里
                e.printStackTrace();
            }
            try {
                // A failed write is printed and ignored. The id is still returned, but the next
                // call generates again.
                saveDeviceId(uniqueId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return uniqueId;
    }

    private static String readCachedDeviceId() {
        String deviceId = null;
        // Only the first line is read; a missing file or a read error returns null.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "hq.did");
        try {
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                try {
                    deviceId = br.readLine();
                } finally {
                    br.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 存储设备ID
     */
    private static void saveDeviceId(String deviceId) throws IOException {
        // Null or empty ids are not written, so a null result from the encoding catch path is not
        // cached.
        if (deviceId == null || deviceId.length() == 0) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "hq.did");
        // The old file is deleted and recreated, so the write replaces the content rather than
        // appending to it.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        bw.write(deviceId);
        bw.close();
    }

    /**
     * 是否是小米手机
     */
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 是否是华为手机
     */
    public static boolean isHuawei() {
        String brand = Build.BRAND;
        // Honor-branded devices also count as Huawei.
        return "HUAWEI".equalsIgnoreCase(brand) || "HONOR".equalsIgnoreCase(brand);
    }

    /**
     * 是否是OPPO手机
     */
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 是否是vivo手机
     */
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
