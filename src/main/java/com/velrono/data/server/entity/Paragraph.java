/*
 * A serializable server record for one paragraph. Gson fills clsId and lessonId from the
 * snake_case keys and fills the other fields by their own names.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Paragraph implements Serializable {

    public long id;
    @SerializedName(value = "cls_id")
    public long clsId;
    @SerializedName(value = "lesson_id")
    public long lessonId;
    public String name;
    public String draft;
    public int point;

}
