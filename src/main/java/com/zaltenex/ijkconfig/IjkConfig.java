/*
 * Holds process-wide player configuration as static state: four switches from shared preferences
 * and a versioned option set. init does the loading once under a lock. It reads the preference
 * switches first, then options cached in a local file, then options bundled as an asset, and each
 * source replaces the current set only when its version is strictly higher. The getters then
 * expose the result. Every init call, first or repeated, also logs the current switches and starts
 * a background thread that fetches two network lookups and logs their responses.
 */
package com.zaltenex.ijkconfig;

import android.content.Context;

import com.zaltenex.ijkconfig.model.Bool;
import com.zaltenex.ijkconfig.model.Option;
import com.zaltenex.ijkconfig.model.Options;
import com.zaltenex.ijkconfig.network.HttpGet;

import java.util.List;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class IjkConfig {
    /**
     * Guarded by initLock and set before loading starts, so later calls skip the loading.
     */
    private static boolean initialized = false;
    private static final Object initLock = new Object();

    private static Bool forceMediaCodec = Bool.NONE;
    private static Bool forceSoundTouch = Bool.NONE;
    private static boolean useHttps = false;
    private static boolean useHttpDns = false;

    /**
     * Starts as an empty set at version 0, so any source with a positive version replaces it.
     */
    private static Options options = new Options();

    public static Bool getForceMediaCodec() {
        return IjkConfig.forceMediaCodec;
    }

    public static Bool getForceSoundTouch() {
        return IjkConfig.forceSoundTouch;
    }

    public static boolean isUseHttps() {
        return IjkConfig.useHttps;
    }

    public static boolean isUseHttpDns() {
        return IjkConfig.useHttpDns;
    }

    public static List<Option> getOptionList() {
        return options.getOptions();
    }

    public static void init(Context context) {
        synchronized (initLock) {
            if (!initialized) {
                initialized = true;
                DebugLog.i("IjkConfig", "init");

                // Order matters: the local file is read before the asset, and the asset replaces
                // it only when strictly newer, so with equal versions the local set wins. For
                // example, local 5 and asset 5 keeps the local set, while asset 6 replaces it.
                loadSettings(context);
                // 载入本地缓存文件中的options
                loadLocalOptions(context);
                // 载入默认的options
                loadAssetOptions(context);
            } else {
                DebugLog.i("IjkConfig", "already init");
            }

            DebugLog.i("IjkConfig",
                    "ForceMediaCodec: " + forceMediaCodec.getValue()
                            + ", ForceSoundTouch: " + forceSoundTouch.getValue()
                            + ", UseHttps: " + useHttps
                            + ", UseHttpDns: " + useHttpDns
            );
        }

        // 输出ip信息
        new Thread() {
            @Override
            public void run() {
                try {
                    // Base URLs can be overridden through system properties, and any exception
                    // here is only printed, so it never affects the loaded configuration.
                    HttpGet request = new HttpGet(System.getProperty("ijkconfig.ipinfo", "http://pv.sohu.com")
                            + "/cityjson?ie=utf-8");
                    String content = request.execute();
                    DebugLog.i("IjkConfig", "ip info: " + content);
                    // 输出httpdns信息
                    request = new HttpGet(System.getProperty("ijkconfig.httpdns", "http://119.29.29.29")
                            + "/d?dn=" + "video.cdn.example" + "&ttl=1");
                    content = request.execute();
                    DebugLog.i("IjkConfig", "httpdns info: " + content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static void loadSettings(Context context) {
        forceMediaCodec = IjkConfigStore.readMediaCodecSetting(context);
        forceSoundTouch = IjkConfigStore.readSoundTouchSetting(context);
        useHttps = IjkConfigStore.readUseHttps(context);
        useHttpDns = IjkConfigStore.readUseHttpDns(context);
    }

    private static void loadLocalOptions(Context context) {
        try {
            DebugLog.i("IjkConfig", "read options from local file");
            Options newOptions = IjkConfigStore.loadLocalOptions(context);
            DebugLog.ifmt("IjkConfig", "cur version: %d, got version: %d", options.getVersion(), newOptions.getVersion());
            // A missing file yields version 0, which never beats the current set.
            if (options.getVersion() < newOptions.getVersion()) {
                options = newOptions;
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, is logged and the current set is kept.
            DebugLog.i("IjkConfig", "read options error: " + e.getMessage());
        }
    }

    private static void loadAssetOptions(Context context) {
        try {
            DebugLog.i("IjkConfig", "read options from asset file");
            Options newOptions = IjkConfigStore.loadAssetOptions(context);
            DebugLog.ifmt("IjkConfig", "cur version: %d, got version: %d", options.getVersion(), newOptions.getVersion());
            // Same strict-version rule as the local file, applied after it.
            if (options.getVersion() < newOptions.getVersion()) {
                options = newOptions;
            }
        } catch (Exception e) {
            DebugLog.i("IjkConfig", "read options error: " + e.getMessage());
        }
    }
}
