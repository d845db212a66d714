package com.lorlanex.android.platform.base;

/**
 * Values shared by the app and the platform library; the app fills them at start.
 */
public class BaseConstant {

    /** The WeChat app id, read from the manifest's meta-data WX_APP_ID. */
    public static String WX_APP_ID;
    public static String APP_CONFIG_NAME;
    public static String PROPERTIES_FILE_NAME;
}
