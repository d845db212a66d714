/*
 * Reads the distribution channel once from the packaged market string and caches it in two static
 * fields. A market value "store-12" gives channel "store" and id 12. An empty market leaves the
 * channel as "official" and the id as 0.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mcxiaoke.packer.helper.PackerNg;
import com.yy.android.educommon.log.YLog;

public class ChannelUtils {
    private static String sChannel = "";
    private static int sChid = 0;

    /**
     * 分发渠道
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        } else {
            setup(context);
            return sChannel;
        }
    }

    /**
     * Only an exact two-part value sets the id; three parts or a non-numeric suffix leave it at 0.
     */
    private static void setup(Context context) {
        String channel = PackerNg.getMarket(context);
        if(!TextUtils.isEmpty(channel)) {
            String[] split = channel.split("-");
            sChannel = split[0];
            if(split.length == 2) {
                try {
                    sChid = Integer.valueOf(split[1]);
                } catch (NumberFormatException e) {
                    YLog.logExceptionWithMessage("", "getChannel: ", e);
                }
            }
        }
        Log.i("ChannelUtils", "channel/chid " + sChannel + "/" + sChid);
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = "official";
        }
    }

    /**
     * 分发渠道id
     */
    public static int getChid(Context context) {
        // Because 0 also means "not yet read", a package with no id reruns setup on every call.
        if (sChid > 0) {
            return sChid;
        } else {
            setup(context);
            return sChid;
        }
    }
}
