/*
 * One player option: a category and a name, with device-conditional candidate values. apply walks
 * the values in list order. It skips any value whose model or SDK condition fails and sets each
 * remaining value on the player. It stops after the first applied value that names a specific
 * model and a nonzero SDK.
 */
package com.zaltenex.ijkconfig.model;

import android.os.Build;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class Option {
    private int category;
    private String name;
    private List<Value> values;

    public Option(int category, String name, List<Value> values) {
        this.category = category;
        this.name = name;
        this.values = values;
    }

    /**
     * 将匹配当前机型和系统版本的值设置到播放器
     *
     * @param player
     */
    public void apply(IjkMediaPlayer player) {
        for (Value value : values) {
            if (!matchesModel(value) || !matchesSdk(value)) {
                continue;
            }
            applyOption(player, category, name, value.getValue());

            // Example: values [{"", "0", v1}, {M, "21+", v2}, {M, "0", v3}] on model M at API 23
            // sets v1, then v2, and stops before v3.
            if (shouldStopAfter(value)) {
                break;
            }
        }
    }

    private boolean matchesModel(Value value) {
        String model = value.getModel();
        if (model == null) {
            return false;
        }
        // An empty model is a wildcard; otherwise Build.MODEL must equal it exactly.
        if (model.equals("")) {
            return true;
        }
        return Build.MODEL.equals(model);
    }

    private boolean matchesSdk(Value value) {
        Compare compare = value.getCompare();
        int sdkVersion = value.getSdkVersion();
        // SDK 0 matches whatever the suffix. Otherwise "19-" matches API 19 and below, "19+"
        // matches 19 and above, and "19" matches only 19.
        if (sdkVersion == 0) {
            return true;
        } else {
            if (compare == Compare.LESS) {
                return !(Build.VERSION.SDK_INT > sdkVersion);
            } else if (compare == Compare.EQUAL) {
                return !(Build.VERSION.SDK_INT != sdkVersion);
            } else if (compare == Compare.MORE) {
                return !(Build.VERSION.SDK_INT < sdkVersion);
            } else {
                return false;
            }
        }
    }

    private boolean shouldStopAfter(Value value) {
        String model = value.getModel();
        if (model == null) {
            return false;
        }
        if (model.equals("")) {
            return false;
        }
        // Values with a wildcard model or SDK let later values still apply.
        return value.getSdkVersion() != 0;
    }

    private void applyOption(IjkMediaPlayer mediaPlayer, int optionCategory, String optionName, Object optionValue) {
        try {
            if (optionValue instanceof String) {
                mediaPlayer.setOption(optionCategory, optionName, (String) optionValue);
                DebugLog.i("IjkConfig", "apply option " + optionCategory + ", " + optionName + ", " + optionValue);
            } else {
                // Numbers go through longValue, so a JSON 1.5 is set as 1; booleans and other
                // types are logged and skipped.
                if (optionValue instanceof Number) {
                    mediaPlayer.setOption(optionCategory, optionName, ((Number) optionValue).longValue());
                    DebugLog.i("IjkConfig", "apply option " + optionCategory + ", " + optionName + ", " + optionValue);
                } else {
                    DebugLog.w("IjkConfig", "not apply option " + optionCategory + ", " + optionName + ", " + optionValue);
                }
            }
        } catch (Exception e) {
            // Caught here so apply goes on to the remaining values.
            DebugLog.w("IjkConfig", e.getMessage());
        }
    }
}
