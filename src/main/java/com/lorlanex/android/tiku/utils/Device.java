/*
 * Collects hardware and system identifiers from platform services at construction and picks one
 * lasting id from them. The constructor fills the public fields and turns unavailable values into
 * empty strings. getUniqueId prefers a stored id. Otherwise it takes the first non-empty value of
 * deviceId, macAddress and androidId, falls back to "0", and saves the choice through
 * SharedPrefHelper.
 */
package com.lorlanex.android.tiku.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorlanex.android.tiku.utils.helper.SharedPrefHelper;
import com.yy.android.educommon.log.YLog;

public class Device {

    public String brand;//设备品牌信息
    public String deviceId;//设备id
    public String cpuAbi;//abi列表
    public String macAddress;
    public String sysVersion;
    public String androidId;

    @SuppressLint("HardwareIds")
    public Device(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // Reading the telephony id throws SecurityException without the phone-state permission;
        // deviceId is then left empty.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (deviceId == null) {
            deviceId = "";
        }

        sysVersion = "Android " + Build.VERSION.RELEASE;
        brand = Build.BRAND + " " + Build.MODEL;

        // The second ABI is appended after a comma only when Build.CPU_ABI2 is not "unknown".
        cpuAbi = Build.CPU_ABI + (Build.CPU_ABI2.equals("unknown") ? "" : ", " + Build.CPU_ABI2);

        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifimanager.getConnectionInfo();
        macAddress = info == null ? "" : info.getMacAddress();
        if (macAddress == null) {
            macAddress = "";
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            androidId = "";
        }
    }

    private TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getUniqueId(Context context) {
        // Once an id is saved, it wins on every later call even if the hardware values change.
        String devId = SharedPrefHelper.DeviceS.getUniqueId(context);
        if (TextUtils.isEmpty(devId)) {
            if (!TextUtils.isEmpty(deviceId)) {
                devId = deviceId;
            } else if (!TextUtils.isEmpty(macAddress)) {
                devId = macAddress;
            } else if (!TextUtils.isEmpty(androidId)) {
                devId = androidId;
            } else {
                devId = "0";
            }
            YLog.infoFormat(this, "device id: %s ", devId);
            SharedPrefHelper.DeviceS.saveUniqueId(context, devId);
        }
        return devId;
    }
}
