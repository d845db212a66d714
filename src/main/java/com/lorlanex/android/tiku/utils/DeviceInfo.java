/*
 * Builds a one-time snapshot of client and device details from Device and serializes it to JSON.
 * Only @Expose fields are written, with upper camel case names (clientVer becomes ClientVer), and
 * null values are still written.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;

import com.lorsato.phone.Network;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lorlanex.android.platform.base.Manifest;

public class DeviceInfo {
    public static DeviceInfo mInstance;
    private Context context;

    /**
     * The application Context from the first call is kept for the life of the process; Context
     * arguments on later calls are ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceInfo(context.getApplicationContext());
        }
        return mInstance;
    }

    @Expose
    public final String clientVer;//客户端版本 版本名
    @Expose
    public final String cpu;//cpu名
    @Expose
    public final String brand;//设备品牌信息
    @Expose
    public final String sysVer;//系统版本
    @Expose
    public final String macAddr;//mac地址
    @Expose
    public final String devId;//设备id
    @Expose
    public String channel; //打包渠道

    @Expose
    public String net; //网络类型

    private DeviceInfo(Context context) {
        this.context = context;
        final Device device = new Device(context);

        clientVer = Manifest.getVersionName(context).trim();
        cpu = device.cpuAbi.trim();
        sysVer = device.sysVersion.trim();
        macAddr = device.macAddress;
        // devId comes from getUniqueId, so it matches the id stored by Device rather than a fresh
        // hardware read.
        devId = device.getUniqueId(context).trim();
        brand = Utils.encodeChinese(device.brand.trim()).trim();
    }

    public String toJson() {

        // The network type is read again on every call, while the final fields stay fixed from
        // construction.
        this.net = Network.getNetworkType(context).typeName;
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create()
                .toJson(this);
    }
}
