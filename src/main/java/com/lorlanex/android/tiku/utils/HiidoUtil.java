package com.lorlanex.android.tiku.utils;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;

/**
 * Hiido events of the logged-in user (0 when there is none).
 */
public class HiidoUtil {

    public static void onEvent(Context context, String eventId) {
        Integer userId = UserHelper.getUserId(context);
        // With no user saved, getUserId gives 0, and a null is also sent as 0.
        HiidoSDK.a().b(userId == null ? 0L : userId.longValue(), eventId);
    }
}
