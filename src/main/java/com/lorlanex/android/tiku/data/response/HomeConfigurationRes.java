package com.lorlanex.android.tiku.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The home screen's configuration for a course; code 0 is success.
 */
public class HomeConfigurationRes {

    @SerializedName(value = "status")
    public CategoryRes.Status mStatus;

    public Map<String, Object> data;
}
