package com.lorlanex.android.platform.base;

/**
 * Values shared by the app and the platform library; the app fills them at start.
 */
public class BaseConstant {

    /** The WeChat app id, read from the manifest's meta-data WX_APP_ID. */
    public static String WX_APP_ID;
    /** The app's settings file in the assets (PropertiesUtils). */
    public static String APP_CONFIG_NAME = "app_config.properties";
    /** The app's category file in the assets (PropertiesUtils), the default of Constants.prefValue. */
    public static String PROPERTIES_FILE_NAME = "category.properties";
}
