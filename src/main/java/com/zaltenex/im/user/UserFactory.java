/*
 * Builds User objects from JSON given as bytes, a single JSONObject or a JSONArray, following the
 * same pattern as MessageFactory. The single-object calls log and return null on a parse error.
 * The list calls skip bad entries and return a list, never null.
 */
package com.zaltenex.im.user;

import com.zaltenex.hqbase.log.HqbLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFactory {
    public static User fromBytes(byte[] data) {
        if (data == null) {
            return null;
        } else {
            // Bytes are decoded with the platform default charset.
            String json = new String(data);
            try {
                JSONObject jsonObject = new JSONObject(json);
                return fromJson(jsonObject);
            } catch (JSONException e) {
                HqbLog.w("UserFactory", "create user fail: " + json);
                e.printStackTrace();
                return null;
            }
        }
    }

    public static User fromJson(JSONObject jsonObject) {
        try {
            // Only uid, nickName and status are read, so role, level and mute keep the no-argument
            // defaults (STUDENT, 0, unmuted). If any of the three keys is missing or of the wrong
            // kind, the method logs and returns null.
            User user = new User();
            user.setUid(jsonObject.getLong("uid"));
            // The key here is nickName, while sender objects in message JSON use nickname.
            user.setNickname(jsonObject.getString("nickName"));
            // An unrecognized status code sets the state to null.
            user.setState(UserState.fromCode(jsonObject.getInt("status")));
            return user;
        } catch (JSONException e) {
            HqbLog.w("UserFactory", "create user fail: " + jsonObject.toString());
            e.printStackTrace();
            return null;
        }
    }

    public static List<User> listFromBytes(byte[] data) {
        if (data == null) {
            // Null input gives an empty list.
            return new ArrayList<User>();
        }

        String json = new String(data);
        try {
            JSONArray jsonArray = new JSONArray(json);
            return fromJsonArray(jsonArray);
        } catch (JSONException e) {
            HqbLog.w("UserFactory", "create users fail: " + json);
            e.printStackTrace();
            return new ArrayList<User>();
        }
    }

    /**
     * Non-object elements and users that fromJson rejects are skipped, so [valid user, "x"] yields
     * a list of one.
     */
    public static List<User> fromJsonArray(JSONArray jsonArray) {

        List<User> userArr = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                User user = fromJson(jsonArray.getJSONObject(i));
                if (user != null) {
                    userArr.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userArr;
    }
}
