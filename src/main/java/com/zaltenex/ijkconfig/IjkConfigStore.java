/*
 * Reads configuration from two kinds of source: JSON option sets, and player switches from the
 * default shared preferences. An option set comes from a file in the app's external cache
 * directory or from a bundled asset of the same name. Both option paths pass a BufferedReader to
 * readText, which reads the whole text and hands it to parseOptions to build Options, Option and
 * Value objects. The reader is closed in a finally block, and parse and IO errors reach the
 * caller.
 */
package com.zaltenex.ijkconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltenex.ijkconfig.model.Bool;
import com.zaltenex.ijkconfig.model.Option;
import com.zaltenex.ijkconfig.model.Options;
import com.zaltenex.ijkconfig.model.Value;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IjkConfigStore {

    public static Options loadLocalOptions(Context context) throws Exception {
        String filePath = getLocalFilePath(context);
        return readOptionsFile(filePath);
    }

    public static Options readOptionsFile(String filePath) throws Exception {
        File file = new File(filePath);
        // A missing file is not an error: it gives an empty set at version 0.
        if (!file.exists()) {
            return new Options();
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return readText(reader);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static Options loadAssetOptions(Context context) throws Exception {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(openAssetStream(context)));
            return readText(reader);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static Bool readMediaCodecSetting(Context context) {
        // Tri-state switch stored as an int under this key, NONE (-1) when the key is absent.
        return getBoolPreference(context, "hqplayer_use_mediacodec");
    }

    public static Bool readSoundTouchSetting(Context context) {
        return getBoolPreference(context, "hqplayer_use_soundtouch");
    }

    public static boolean readUseHttps(Context context) {
        // Plain boolean that is false when absent.
        return getBooleanPreference(context, "hqplayer_use_https", false);
    }

    public static boolean readUseHttpDns(Context context) {
        return getBooleanPreference(context, "hqplayer_use_httpdns", false);
    }

    private static String getLocalFilePath(Context context) {
        // The external cache directory's path plus a separator and the asset's file name.
        return context.getExternalCacheDir() + File.separator + "ijkconfig.data";
    }

    private static InputStream openAssetStream(Context context) throws IOException {
        return context.getAssets().open("ijkconfig.data");
    }

    private static Options readText(BufferedReader reader) throws IOException, JSONException {
        StringBuilder sb = new StringBuilder();
        // Reads 1024-char chunks until read returns -1, appending only the charCount chars
        // actually read.
        char[] buf = new char[1024];
        int charCount;
        while ((charCount = reader.read(buf)) != -1) {
            sb.append(buf, 0, charCount);
        }
        return parseOptions(sb.toString());
    }

    /**
     * Expected shape: {version, options: [{category, name, values: [{model, sdk, value}]}]}. A
     * missing key or uncoercible value throws JSONException, so one bad entry rejects the whole
     * set.
     */
    private static Options parseOptions(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        int version = jsonObject.getInt("version");
        List<Option> options = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("options");
        for (int i = 0; i < array.length(); i++) {
            JSONObject optionObject = array.getJSONObject(i);
            int category = optionObject.getInt("category");
            String name = optionObject.getString("name");
            List<Value> values = new ArrayList<>();
            JSONArray valueArray = optionObject.getJSONArray("values");
            for (int j = 0; j < valueArray.length(); j++) {
                JSONObject valueObject = valueArray.getJSONObject(j);
                String model = valueObject.getString("model");
                String sdk = valueObject.getString("sdk");
                // Kept as whatever JSON type it parsed to; Option only applies strings and
                // numbers.
                Object value = valueObject.get("value");
                // Value's constructor parses sdk, so a non-numeric sdk throws
                // NumberFormatException out of this method.
                values.add(new Value(model, sdk, value));
            }
            options.add(new Option(category, name, values));
        }
        return new Options(version, options);
    }

    private static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    private static Bool getBoolPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored int other than -1, 0 or 1 makes fromValue throw IllegalArgumentException.
        return Bool.fromValue(preferences.getInt(key, Bool.NONE.getValue()));
    }
}
