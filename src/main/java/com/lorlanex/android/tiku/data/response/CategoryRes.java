/*
 * Gson fills this from the category list response: the JSON status object goes into mStatus and
 * the data array into Category items.
 */
package com.lorlanex.android.tiku.data.response;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.tiku.storage.bean.Category;

import java.util.List;

/**
 * The category list; code 0 is success.
 */
public class CategoryRes {

    @SerializedName(value = "status")
    public Status mStatus;

    public List<Category> data;

    public static class Status {
        public int code;
        public String msg;
    }
}
