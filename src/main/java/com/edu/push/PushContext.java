/*
 * Mutable set of credentials and identity read by bindContext and unbindContext. Strings default
 * to empty, the user id to 0, the platform to Android and the way to EDU. A fresh context is
 * therefore rejected with 10023 until an app id, an app key and either a push token or a positive
 * user id are set.
 */
package com.edu.push;

public class PushContext
{
    private String pushToken="";
    private String appKey="";
    private String appSecret="";
    private String appId="";
    private String remark="";
    private long nUserID=0;
    private IPushClient.KPUSH_PLATFORM platform= IPushClient.KPUSH_PLATFORM.KPUSH_PLATFORM_ANDROID;
    private IPushClient.KPUSH_WAY way = IPushClient.KPUSH_WAY.KPUSH_WAY_EDU;

    public void setPushToken(String szToken){pushToken = szToken;}
    public String getPushToken(){return pushToken;}
    public void setAppKey(String szAppKey) {appKey=szAppKey;}
    public String getAppKey(){return appKey;}
    public void setAppSecret(String szAppSecret){appSecret=szAppSecret;}
    public String getAppSecret(){return appSecret;}
    public void setAppId(String szAppId){appId=szAppId;}
    public String getAppId(){return appId;}
    public void setUserId(long nUID){nUserID=nUID;}
    public long getUserId(){return nUserID;}

    public void setPlatform( IPushClient.KPUSH_PLATFORM platform) { this.platform = platform;}
    public IPushClient.KPUSH_PLATFORM getPlatform(){return platform;}
    public IPushClient.KPUSH_WAY getWay(){return way;}
    public void setWay( IPushClient.KPUSH_WAY way){this.way=way;}
}
