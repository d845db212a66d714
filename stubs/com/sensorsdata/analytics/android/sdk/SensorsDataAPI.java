package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the SensorsData analytics SDK (not served by any registry). It merges the super
 * properties into each event and writes the event to the local log; it never contacts the server
 * URL it is given.
 */
public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance;

    private final String anonymousId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();

    public enum DebugMode {
        DEBUG_OFF
    }

    public enum AutoTrackEventType {
        APP_START("$AppStart"), APP_END("$AppEnd"), APP_VIEW_SCREEN("$AppViewScreen"), APP_CLICK("$AppClick");

        final String eventName;

        AutoTrackEventType(String eventName) {
            this.eventName = eventName;
        }
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    /**
     * The context and debug mode only reach this log line; the real SDK sets itself up from this
     * call, while here every call just returns the one shared instance.
     */
    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        Log.d(TAG, "init, debug mode " + debugMode + "; events stay in the local log");
        return sharedInstance();
    }

    public void trackFragmentAppViewScreen() {
        enableAutoTrack(java.util.Collections.singletonList(AutoTrackEventType.APP_VIEW_SCREEN));
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        for (AutoTrackEventType type : eventTypes) {
            if (!autoTrackTypes.contains(type)) {
                autoTrackTypes.add(type);
            }
        }
    }

    /**
     * This only logs; unlike the real SDK, no heat map data is collected.
     */
    public void enableHeatMap() {
        Log.d(TAG, "heat map enabled");
    }

    public void registerSuperProperties(JSONObject properties) {
        merge(properties, superProperties);
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /**
     * Unlike the real SDK, no preset properties or distinct id are added and nothing is queued;
     * the event exists only as this log line.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        merge(superProperties, event);
        merge(properties, event);
        Log.i(TAG, eventName + " " + event);
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    void trackAutoEvent(AutoTrackEventType type, String element) {
        if (autoTrackTypes.contains(type)) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("$element_id", element);
            } catch (JSONException ignored) {
            }
            track(type.eventName, properties);
        }
    }

    private static void merge(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.get(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
