/*
 * Gathers package and build details into a Properties map and answers simple device checks from
 * Build.BRAND and secure settings. collectDeviceInfo first reads the package version, then reads
 * each declared field of Build and Build.VERSION by reflection into the same map.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lorlanex.android.tiku.utils.local_log.LocalLog;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 设备工具类
 */

public class DeviceUtils {
    /**
     * 获取 Device Info
     */
    public static String collectDeviceInfo(Context ctx) {
        // Properties.toString gives a brace-wrapped key=value listing.
        Properties properties = new Properties();
        collectDeviceInfo(properties, ctx);
        return properties.toString();
    }

    /**
     * 收集设备参数信息
     */
    public static void collectDeviceInfo(Properties infos, Context ctx) {
        // 获取应用应用信息
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is recorded as "not set".
                String versionName = pi.versionName == null ? "not set"
                        : pi.versionName;
                int versionCode = pi.versionCode;
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LocalLog.e("", "Error while collect package info", e);
            // If the package cannot be found, the method returns before any Build fields are read,
            // adding nothing to infos.
            return;
        }

        // 获取设备信息
        Field[] fields = Build.class.getDeclaredFields();
        // setAccessible lets private fields be read. field.get(null) works only for static fields;
        // any field that fails is logged and skipped.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null));
            } catch (Exception e) {
                LocalLog.e("", "Error while collect crash info", e);
                continue;
            }
        }

        //获取系统版本信息
        Field[] versionFields = android.os.Build.VERSION.class.getDeclaredFields();
        // VERSION fields go into the same map, so a name repeated here replaces the earlier Build
        // value.
        for (Field field : versionFields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        // Returns ANDROID_ID directly, without the stored fallback chain used by
        // Device.getUniqueId.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 是否是MIUI设备
     */
    public static boolean isMIUI() {
        // Each brand check compares Build.BRAND case-insensitively with fixed strings; isHwDevice
        // accepts either of two.
        String brand = Build.BRAND;
        return "xiaomi".equalsIgnoreCase(brand);
    }

    /**
     * 是否是华为设备
     */
    public static boolean isHwDevice() {
        String brand = Build.BRAND;
        return "HUAWEI".equalsIgnoreCase(brand)
                || "HONOR".equalsIgnoreCase(brand);
    }

    /**
     * 是否是OPPO设备
     */
    public static boolean isOppoDevice() {
        String brand = Build.BRAND;
        return "oppo".equalsIgnoreCase(brand);
    }

    /**
     * 是否是VIVO设备
     *
     * @return
     */
    public static boolean isVivoDevice() {
        String brand = Build.BRAND;
        return "vivo".equalsIgnoreCase(brand);
    }
}
