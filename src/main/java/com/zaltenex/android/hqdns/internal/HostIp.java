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
    @SerializedName(a = "hosts")
    public List<HostEntity> mHosts;
    /**
     * 配置选项
     */
    @SerializedName(a = "option")
    public Option mOption;

    public static class Option {
        /**
         * 最后更新时间
         */
        @SerializedName(a = "last_update")
        public String lastUpate;
        /**
         * 超时时间
         */
        @SerializedName(a = "ping_timeout")
        public int pingTimeout;
        @SerializedName(a = "pro_thread")
        public int proThread;
    }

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
        @SerializedName(a = "checkopt")
        public CheckOpt mCheckOpt;
    }

    public static class CheckOpt {
        /**
         * 检测url
         */
        @SerializedName(a = "check_url")
        public String checkUrl;
        /**
         * 检测val
         */
        @SerializedName(a = "check_val")
        public String checkVal;
    }

}
