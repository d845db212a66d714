/*
 * Gson model of the lookup service's reply, with a hosts list and an option block. Each host entry
 * carries its name, its IP list and check settings. The other shown classes read only the iplist
 * of the first hosts entry.
 */
package com.zaltenex.android.hqdns.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 域名HostDns接口返回结果对象
 */
public class HostIp {
    /**
     * 域名对应的Dns信息
     */
    @SerializedName(value = "hosts")
    public List<HostEntity> mHosts;
    /**
     * 配置选项
     */
    @SerializedName(value = "option")
    public Option mOption;

    /**
     * Fields missing from the JSON keep Java defaults: null for lastUpdate and 0 for both int
     * values.
     */
    public static class Option {
        /**
         * 最后更新时间
         */
        @SerializedName(value = "last_update")
        public String lastUpdate;
        /**
         * 超时时间
         */
        @SerializedName(value = "ping_timeout")
        public int pingTimeout;
        @SerializedName(value = "pro_thread")
        public int proThread;
    }

    /**
     * host and iplist have no SerializedName, so the JSON keys must match these field names
     * exactly.
     */
    public static class HostEntity {
        /**
         * 域名
         */
        public String host;
        /**
         * 域名对应的ip列表
         */
        public List<String> iplist;
        /**
         * 域名的检测配置
         */
        @SerializedName(value = "checkopt")
        public CheckOpt mCheckOpt;
    }

    public static class CheckOpt {
        /**
         * 检测url
         */
        @SerializedName(value = "check_url")
        public String checkUrl;
        /**
         * 检测val
         */
        @SerializedName(value = "check_val")
        public String checkVal;
    }

}
