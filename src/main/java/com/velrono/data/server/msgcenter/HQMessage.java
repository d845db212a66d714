/*
 * A Gson-mapped message-center entry read from compact msg* JSON keys. type takes the TYPE_
 * constants, and bodyType takes the BODY_TYPE_ constants, which say whether body holds HTML, a URL
 * or an app-defined format. Read state is a local integer flag.
 */
package com.velrono.data.server.msgcenter;

import com.google.gson.annotations.SerializedName;

public class HQMessage {

    // 消息类型
    public static final int TYPE_NOTIFY = 1; // 通知消息
    public static final int TYPE_COUPON = 2; // 优惠券
    public static final int TYPE_COURSE = 3; // 课程

    // 消息格式
    public static final int BODY_TYPE_HTML = 1; // html格式
    public static final int BODY_TYPE_URL = 2; // url格式
    public static final int BODY_TYPE_APP = 3; // app端自己定义格式

    @SerializedName(value = "msgid")
    public long id;

    @SerializedName(value = "msgtitle")
    public String title;

    @SerializedName(value = "msgtype")
    public int type;

    @SerializedName(value = "msgcover")
    public String cover;

    @SerializedName(value = "msgsummary")
    public String summary;

    @SerializedName(value = "msgsubtype")
    public int subType;

    @SerializedName(value = "msgsubtypestr")
    public String subTypeStr;

    @SerializedName(value = "havebody")
    public boolean haveBody;

    @SerializedName(value = "bodytype")
    public int bodyType;

    @SerializedName(value = "msgbody")
    public String body;

    public int readflag; // 已读标记，1为已读
    public long ctime; //创建时间

    public boolean isReaded() {
        // Any readflag other than 1, including 0 or 2, counts as unread.
        return this.readflag == 1;
    }

    public void setReaded() {
        // This only sets the local flag. Nothing here calls the server, which has its own
        // updateUserMsgRead request.
        this.readflag = 1;
    }
}
