package com.lorlanex.android.tiku.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the properties files that ship in the app's assets. Keys are written with the prefix of
 * this build ({@link #getPrefix()}), so one file can serve several builds.
 */
public class PropertiesUtils {

    private static final PropertiesUtils INSTANCE = new PropertiesUtils();

    /**
     * Every key in these files starts with this prefix, e.g. a key "x" is written "tiku.x".
     */
    private final String prefix = "tiku.";

    public static PropertiesUtils getInstance() {
        return INSTANCE;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * A missing or unreadable file gives empty properties.
     */
    public Properties getProperties(Context context, String name) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            properties.load(in);
        } catch (IOException e) {
            LogUtils.w(this, "properties not read: " + name);
        } finally {
            // in is still null when open failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }
}
