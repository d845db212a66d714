/*
 * A Gson-mapped schedule entry for one live session. It links a product and a class to a video id,
 * keeps start, end, create and update times as longs, and keeps the delete flag as the raw string.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

public class TabScheduleLiveDetailBean {

    public int id;

    @SerializedName(value = "product_id")
    public int productId;

    @SerializedName(value = "cls_id")
    public int clsId;

    @SerializedName(value = "start_time")
    public long startTime;

    @SerializedName(value = "end_time")
    public long endTime;

    @SerializedName(value = "video_id")
    public String videoId; //對應live id

    public String title;

    @SerializedName(value = "create_date")
    public long createDate;

    @SerializedName(value = "update_date")
    public long updateDate;

    @SerializedName(value = "is_new_record")
    public boolean isNewRecord;

    @SerializedName(value = "del_flag")
    public String delFlag;
}
