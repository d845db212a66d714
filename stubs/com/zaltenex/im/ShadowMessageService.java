package com.zaltenex.im;

import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.message.MessageStatus;
import com.zaltenex.im.message.MessageType;
import com.zaltenex.im.user.RoleType;
import com.zaltenex.im.user.UserState;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native IM library hqim and for the IM server behind it (a Robolectric shadow
 * of MessageService's natives); no host is reached, and a host config is ignored. It keeps one
 * room in memory: login joins it (LOADING, then SUCCESS through the onStateChange upcall) and
 * kicks out an older session of the same account; a sent message is held, handed to the peer's
 * session (the one whose account is the peer's uid, every other session for ROOM messages) as
 * new messages counted unread, and reported sent; an image first reports its upload (the local
 * file's size) as done. Outside the room a message fails, and resending it later delivers it.
 * History, unread counts, user info, the assistants (the MANAGER sessions)
 * and the room chat settings come from what it holds. Going offline fails the session. The room
 * and its messages are dropped when the last session is destroyed.
 */
@Implements(MessageService.class)
public class ShadowMessageService {

    /** ContentType's codes (its field is private). */
    private static final int TEXT = 1;
    private static final int IMAGE = 2;

    private static final List<ShadowMessageService> sessions = new ArrayList<>();
    private static final List<ShadowMessageService> room = new ArrayList<>();
    private static final List<JSONObject> messages = new ArrayList<>();
    private static final Random random = new Random();
    private static long lastId;

    @RealObject
    private MessageService service;
    private String account;
    private long uid;
    private int role;
    private long gsAppId;
    private final Map<Long, Integer> unread = new HashMap<>();

    @Implementation
    protected long nativeInit(int appID, byte[] account, byte[] sig, int roleType) {
        this.account = new String(account);
        try {
            uid = Long.parseLong(this.account);
        } catch (NumberFormatException e) {
            uid = 0;
        }
        role = roleType;
        sessions.add(this);
        return sessions.size();
    }

    @Implementation
    protected int nativeUninit(long context) {
        room.remove(this);
        sessions.remove(this);
        if (sessions.isEmpty()) {
            messages.clear();
        }
        return 0;
    }

    @Implementation
    protected void nativeSetNetworkStatus(long context, int status) {
        if (status == 0 && room.remove(this)) {
            upcall("onStateChange", ServiceState.FAIL.code);
        }
    }

    @Implementation
    protected int nativeLogin(long context, long appId, long roomId, byte[] resTree, long courseId,
            long classId) {
        gsAppId = appId;
        upcall("onStateChange", ServiceState.LOADING.code);
        for (ShadowMessageService other : new ArrayList<>(room)) {
            if (other != this && other.account.equals(account)) {
                room.remove(other);
                other.upcall("onBeKickOut", other.gsAppId, account.getBytes());
            }
        }
        if (!room.contains(this)) {
            room.add(this);
        }
        upcall("onStateChange", ServiceState.SUCCESS.code);
        if (role == RoleType.MANAGER.code) {
            for (ShadowMessageService other : room) {
                other.upcall("onAssistantListChange", other.nativeGetAssistantList(0));
            }
        }
        return 0;
    }

    @Implementation
    protected int nativeLogout(long context) {
        return room.remove(this) ? 0 : -1;
    }

    @Implementation
    protected void nativeAddHostConfig(long context, byte[] host, byte[] ip, int port) {
    }

    @Implementation
    protected byte[] nativeGetUserInfo(long context, long uid) {
        for (ShadowMessageService other : room) {
            if (other.uid == uid) {
                return user(other).toString().getBytes();
            }
        }
        return null;
    }

    @Implementation
    protected int nativeGetTotalUnreadMessageCount(long context) {
        int total = 0;
        for (int count : unread.values()) {
            total += count;
        }
        return total;
    }

    @Implementation
    protected byte[] nativeGetDetailUnreadMessageCount(long context) {
        JSONArray array = new JSONArray();
        for (Map.Entry<Long, Integer> entry : unread.entrySet()) {
            array.put(json("uid", entry.getKey(), "count", entry.getValue()));
        }
        return array.toString().getBytes();
    }

    @Implementation
    protected byte[] nativeSendMessage(long context, int type, long uid, byte[] msg) {
        JSONObject message = message(type, uid, TEXT);
        put(message, "content", new String(msg));
        return send(message);
    }

    @Implementation
    protected byte[] nativeSendImage(long context, int type, long uid, byte[] url, int width, int height,
            byte[] thumbUrl) {
        JSONObject message = message(type, uid, IMAGE);
        put(message, "msgAddInfo", json("imageURL", new String(url), "thumbnailURL", new String(thumbUrl),
                "imageWidth", width, "imageHeight", height));
        if (room.contains(this)) {
            long size = new File(new String(url)).length();
            upcall("onMessageContentProgressChange", type, uid, message.optLong("reqSeq"), size, size);
            upcall("onMessageContentStatusChange", type, uid, message.optLong("reqSeq"),
                    ContentStatus.LOAD_SUCCESS.code);
        }
        return send(message);
    }

    @Implementation
    protected void nativeResendMessage(long context, int type, long uid, long reqSeq) {
        for (JSONObject message : messages) {
            if (message.optLong("reqSeq") == reqSeq
                    && message.optJSONObject("sender").optLong("uid") == this.uid) {
                deliver(message);
                return;
            }
        }
    }

    @Implementation
    protected int nativeQueryMessages(long context, int type, long uid) {
        upcall("onQueryMessagesSuccess", json("isNoMoreData", true, "partnerId", uid,
                "msgList", history(type, uid)).toString().getBytes());
        return 0;
    }

    @Implementation
    protected boolean nativeIsAssistantEnable(long context) {
        return assistants().length() > 0;
    }

    @Implementation
    protected boolean nativeIsAssistantMultiTalkEnable(long context) {
        return assistants().length() > 1;
    }

    @Implementation
    protected int nativeGetAssistantMessageMaxLength(long context) {
        return setting().optInt("maxMsgLength");
    }

    @Implementation
    protected byte[] nativeGetAssistantList(long context) {
        return assistants().toString().getBytes();
    }

    @Implementation
    protected long nativeGetAssistantUid(long context) {
        JSONArray assistants = assistants();
        return assistants.length() == 0 ? 0
                : assistants.optJSONObject(random.nextInt(assistants.length())).optLong("uid");
    }

    @Implementation
    protected byte[] nativeOpenConversation(long context, int type, long uid) {
        return history(type, uid).toString().getBytes();
    }

    @Implementation
    protected void nativeCloseConversation(long context, int type, long uid) {
    }

    @Implementation
    protected byte[] nativeGetRoomChatSetting(long context) {
        return room.contains(this) ? setting().toString().getBytes() : null;
    }

    private static JSONObject setting() {
        return json("disabledDiscuss", false, "sendMsgInterval", 0, "maxMsgLength", 200, "banned", false,
                "banExpTime", 0);
    }

    private JSONObject message(int type, long toUid, int contentType) {
        lastId++;
        return json("id", lastId, "reqSeq", lastId, "sendTime", System.currentTimeMillis(),
                "status", MessageStatus.SENDING.code, "beenReCall", false, "type", type, "toUid", toUid,
                "msgAddType", contentType,
                "sender", json("uid", uid, "nickname", account, "roleType", role));
    }

    /** Holds the message and delivers it; returns it as it was when sent. */
    private byte[] send(JSONObject message) {
        byte[] data = message.toString().getBytes();
        messages.add(message);
        deliver(message);
        return data;
    }

    private void deliver(JSONObject message) {
        int type = message.optInt("type");
        long toUid = message.optLong("toUid");
        if (!room.contains(this)) {
            put(message, "status", MessageStatus.SEND_FAIL.code);
            upcall("onMessageStatusChange", type, toUid, message.optLong("reqSeq"),
                    MessageStatus.SEND_FAIL.code);
            return;
        }
        put(message, "status", MessageStatus.SEND_SUCCESS.code);
        boolean toRoom = type == MessageType.ROOM.code;
        long partner = toRoom ? toUid : uid;
        for (ShadowMessageService other : room) {
            if (other != this && (toRoom || other.uid == toUid)) {
                Integer count = other.unread.get(partner);
                other.unread.put(partner, count == null ? 1 : count + 1);
                other.upcall("onNewMessages", type, partner,
                        new JSONArray().put(message).toString().getBytes());
            }
        }
        upcall("onMessageStatusChange", type, toUid, message.optLong("reqSeq"),
                MessageStatus.SEND_SUCCESS.code);
    }

    /** The messages of this session's conversation of that type with uid (or in room uid); reads them. */
    private JSONArray history(int type, long partner) {
        unread.remove(partner);
        JSONArray result = new JSONArray();
        for (JSONObject message : messages) {
            long from = message.optJSONObject("sender").optLong("uid");
            long to = message.optLong("toUid");
            if (message.optInt("type") == type && (type == MessageType.ROOM.code ? to == partner
                    : from == uid && to == partner || from == partner && to == uid)) {
                result.put(message);
            }
        }
        return result;
    }

    private static JSONArray assistants() {
        JSONArray result = new JSONArray();
        for (ShadowMessageService other : room) {
            if (other.role == RoleType.MANAGER.code) {
                result.put(user(other));
            }
        }
        return result;
    }

    private static JSONObject user(ShadowMessageService session) {
        return json("uid", session.uid, "nickName", session.account, "status", UserState.ONLINE.code);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Calls the Java upcall that the native library calls on its MessageService. */
    private void upcall(String name, Object... args) {
        for (Method method : MessageService.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    method.invoke(service, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no upcall " + name);
    }
}
