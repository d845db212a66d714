package com.lorlanex.android.tiku.data.response;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.tiku.model.Recommend;
import com.velrono.data.server.home.entity.GoodsGroupRecommendBean;

import java.util.List;

/**
 * The home screen's configuration for a course; code 0 is success.
 */
public class HomeConfigurationRes {

    /**
     * The same status shape as CategoryRes, read from the "status" key.
     */
    @SerializedName(value = "status")
    public CategoryRes.Status mStatus;

    /**
     * Stays null when the answer has no data object.
     */
    public Data data;

    /** The home lists: recommended courses and goods groups. */
    public static class Data {
        public List<Recommend> recommendList;
        public List<GoodsGroupRecommendBean> goodsGroupList;
    }
}
