/*
 * Wraps a native IM client handle: the constructor creates it from the app id, account, signature
 * and role, and the other calls hand that handle back to a native method. Requests such as login,
 * sending, querying history and opening conversations go out through the native methods, and many
 * return bytes that MessageFactory or UserFactory turn into objects. Incoming events arrive on the
 * on... methods, which decode their arguments and fan them out to every registered IMListener. A
 * NetworkWatcher forwards connectivity changes to the native layer until destroy stops it, drops
 * all listeners and releases the handle through nativeUninit.
 */
package com.zaltenex.im;

import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.hqbase.log.HqbLog;
import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.message.Message;
import com.zaltenex.im.message.MessageFactory;
import com.zaltenex.im.message.MessageStatus;
import com.zaltenex.im.message.MessageType;
import com.zaltenex.im.user.RoleType;
import com.zaltenex.im.user.User;
import com.zaltenex.im.user.UserFactory;
import com.lorlanex.android.highavailable.dns.CacheAddress;
import com.lorlanex.android.highavailable.dns.DirtyAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService {

    private static final String TAG = "MessageService";

    /**
     * Host name that login may pin to a cached address after a failure, and that onStateChange
     * reports to DirtyAddress when that address fails.
     */
    private static final String IM_HOST = "im.example";

    static {
        // Runs once when the class loads; a load failure is only logged, so the class still loads
        // but the first native call throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("hqim");
        } catch (UnsatisfiedLinkError e) {
            HqbLog.e(TAG, "load hqim shared library fail: " + e.getMessage());
        }
    }

    /**
     * Handle returned by nativeInit; every native method except nativeInit takes it as its first
     * argument.
     */
    private long mContext;
    // 消息服务监听
    private CopyOnWriteArraySet<IMListener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Starts as LOADING and is only replaced by onStateChange; login reads it to decide whether to
     * pin a cached address.
     */
    private ServiceState mState = ServiceState.LOADING;
    private NetworkWatcher mNetworkWatcher;
    /**
     * Address read from CacheAddress by the last login made while in FAIL; it keeps its value
     * through logins made in other states.
     */
    private String mHostAddress = null;

    public MessageService(Context context, int appId, String account, String sig, RoleType asRole) {
        HqbLog.i(TAG, "init, " + appId + ", " + account + ", " + asRole);
        // account, sig and asRole must be non-null, since getBytes and getCode are called on them
        // directly.
        mContext = nativeInit(appId, account.getBytes(), sig.getBytes(), asRole.getCode());

        // Receives 0 for offline, 1 for WIFI or 2 for mobile and passes it straight to the native
        // handle.
        mNetworkWatcher = new NetworkWatcher(new NetworkWatcher.Listener() {
            @Override
            public void onNetworkStatusChange(int networkStatus) {
                nativeSetNetworkStatus(mContext, networkStatus);
            }
        });
        mNetworkWatcher.startWatching(context);
    }

    public int destroy() {
        HqbLog.i(TAG, "uninit");
        // Stopping the watcher first also clears its context, so a delayed network check still
        // queued returns early instead of calling nativeSetNetworkStatus on a released handle.
        mNetworkWatcher.stopWatching();
        mListeners.clear();
        return nativeUninit(mContext);
    }

    public void addListener(IMListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IMListener listener) {
        mListeners.remove(listener);
    }

    public int login(long gsAppId, long roomId, String resTree, long courseId, long classId) {
        HqbLog.i(TAG, "login " + roomId + ", " + courseId + ", " + classId);
        // A new service is LOADING, so its first login skips this; after onStateChange(0) sets
        // FAIL, the next login looks up IM_HOST in CacheAddress and, if an address comes back,
        // registers it for IM_HOST on port 443 before nativeLogin.
        if (mState == ServiceState.FAIL) {
            mHostAddress = CacheAddress.getFirst(IM_HOST);
            if (!TextUtils.isEmpty(mHostAddress)) {
                HqbLog.i(TAG, "login use ip " + mHostAddress);
                nativeAddHostConfig(mContext, IM_HOST.getBytes(), mHostAddress.getBytes(), 443);
            }
        }
        // resTree must be non-null; the native return code is passed through unchanged.
        return nativeLogin(mContext, gsAppId, roomId, resTree.getBytes(), courseId, classId);
    }

    public int logout() {
        HqbLog.i(TAG, "logout");
        return nativeLogout(mContext);
    }

    public void addHostConfig(String host, String address, int port) {
        nativeAddHostConfig(mContext, host.getBytes(), address.getBytes(), port);
    }

    private void onStateChange(int state) {
        HqbLog.i(TAG, "onStateChange: " + state);
        // fromCode returns null for a code outside 0 to 2, so listeners can then receive a null
        // state.
        mState = ServiceState.fromCode(state);
        // Only a failure after a pinned address was used marks that address dirty; a failure with
        // mHostAddress null or empty reports nothing.
        if (mState == ServiceState.FAIL && !TextUtils.isEmpty(mHostAddress)) {
            DirtyAddress.add(IM_HOST, mHostAddress);
        }

        // CopyOnWriteArraySet iterates over a snapshot, so a listener may add or remove listeners
        // inside its callback; one removed mid-loop still gets the current event if not yet
        // reached.
        for (IMListener listener : mListeners) {
            listener.onStateChange(mState);
        }
    }

    private void onBeKickOut(long gsAppId, byte[] data) {
        // data must be non-null, because new String on null throws; the bytes are decoded with the
        // platform default charset.
        String reason = new String(data);
        for (IMListener listener : mListeners) {
            listener.onBeKickOut(gsAppId, reason);
        }
    }

    public User getUserInfo(long uid) {
        byte[] data = nativeGetUserInfo(mContext, uid);
        return UserFactory.fromBytes(data);
    }

    public int getTotalUnreadMessageCount() {
        return nativeGetTotalUnreadMessageCount(mContext);
    }

    /**
     * Returns an empty map, never null, when the native call gives null; for the sample below the
     * result is {1=2, 3=4}, a repeated uid keeps its last count, and a parse error keeps the
     * entries read before it.
     */
    public Map<Long, Integer> getDetailUnreadMessageCount() {
        Map<Long, Integer> result = new HashMap<>();
        byte[] data = nativeGetDetailUnreadMessageCount(mContext);
        if (data != null) {
            // [{"uid":1,"count":2},{"uid":3,"count":4}]
            String jsonString = new String(data);
            HqbLog.d(TAG, "getDetailUnreadMessageCount: " + jsonString);
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    long uid = object.getLong("uid");
                    int count = object.getInt("count");
                    result.put(uid, count);
                }
            } catch (JSONException e) {
                HqbLog.w(TAG, "parse getDetailUnreadMessageCount fail: " + jsonString);
            }
        } else {
            HqbLog.w(TAG, "getDetailUnreadMessageCount return null");
        }
        return result;
    }

    public Message sendMessage(MessageType type, long toUid, String content) {
        HqbLog.i(TAG, "sendMessage " + toUid + ", " + content);
        // Returns whatever MessageFactory builds from the native bytes; content must be non-null.
        byte[] data = nativeSendMessage(mContext, type.getCode(), toUid, content.getBytes());
        return MessageFactory.fromBytes(data);
    }

    public Message sendImage(MessageType type, long toUid, String url, int width, int height, String thumbUrl) {
        HqbLog.i(TAG, "sendImage " + toUid + ", " + url);
        // Both url and thumbUrl must be non-null because getBytes is called on each.
        byte[] data = nativeSendImage(mContext, type.getCode(), toUid, url.getBytes(), width, height, thumbUrl.getBytes());
        return MessageFactory.fromBytes(data);
    }

    /**
     * Names the message to resend by conversation type, peer uid and reqSeq; nothing is returned.
     */
    public void resendMessage(MessageType type, long toUid, long reqSeq) {
        nativeResendMessage(mContext, type.getCode(), toUid, reqSeq);
    }

    private void onMessageStatusChange(int type, long uid, long reqSeq, int status) {
        // A single Message carrying only the identifying fields and the new status is built and
        // shared by all listeners.
        final Message msg = new Message();
        msg.setReqSeq(reqSeq);
        msg.setType(MessageType.fromCode(type));
        msg.setToUid(uid);
        msg.setStatus(MessageStatus.fromCode(status));

        for (IMListener listener : mListeners) {
            listener.onMessageStatusChange(msg);
        }
    }

    private void onMessageRecallChange(int type, long uid, long reqSeq, boolean status) {
        final Message msg = new Message();
        msg.setId(reqSeq);
        msg.setType(MessageType.fromCode(type));
        msg.setToUid(uid);
        msg.setBeenReCalled(status);

        for (IMListener listener : mListeners) {
            listener.onMessageRecallChange(msg);
        }
    }

    private void onMessageContentStatusChange(int type, long uid, long reqSeq, int status) {
        final Message msg = new Message();
        msg.setReqSeq(reqSeq);
        msg.setType(MessageType.fromCode(type));
        msg.setToUid(uid);

        // The content status is decoded once before the loop, so every listener receives the same
        // value.
        final ContentStatus contentStatus = ContentStatus.fromCode(status);
        for (IMListener listener : mListeners) {
            listener.onMessageContentStatusChange(msg, contentStatus);
        }
    }

    private void onMessageContentProgressChange(int type, long uid, long reqSeq, long cur, long total) {
        final Message msg = new Message();
        msg.setReqSeq(reqSeq);
        msg.setType(MessageType.fromCode(type));
        msg.setToUid(uid);

        for (IMListener listener : mListeners) {
            listener.onMessageContentProgressChange(msg, cur, total);
        }
    }

    public void queryMessages(MessageType type, long uid) {
        HqbLog.i(TAG, "queryMessages " + type + ", " + uid);
        nativeQueryMessages(mContext, type.getCode(), uid);
    }

    private void onQueryMessagesFail(int type, byte[] data) {
        // Null data gives a null message; the int argument reaches listeners as errorCode.
        String reason = data != null ? new String(data) : null;
        HqbLog.w(TAG, "onQueryMessagesFail " + type + ", " + reason);
        for (IMListener listener : mListeners) {
            listener.onQueryMessagesFail(type, reason);
        }
    }

    private void onQueryMessagesSuccess(byte[] data) {
        // On null data, and on a JSON error below, no listener is called at all, so neither the
        // success nor the fail callback follows that query.
        if (data == null) {
            HqbLog.w(TAG, "onQueryMessagesSuccess data is null");
            return;
        }

        String jsonString = new String(data);
        HqbLog.d(TAG, "onQueryMessagesSuccess: " + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            boolean isNoMoreData = jsonObject.getBoolean("isNoMoreData");
            // The JSON key partnerId becomes the partnerUid argument of the callback.
            long uid = jsonObject.getLong("partnerId");
            List<Message> messages = new ArrayList<>();
            // A reply without msgList yields an empty list, not null.
            if (jsonObject.has("msgList")) {
                JSONArray msgList = jsonObject.getJSONArray("msgList");
                messages.addAll(MessageFactory.fromJsonArray(msgList));
            }

            for (IMListener listener : mListeners) {
                listener.onQueryMessagesSuccess(isNoMoreData, uid, messages);
            }
        } catch (JSONException e) {
            HqbLog.w(TAG, "parse onQueryMessagesSuccess fail: " + jsonString);
        }
    }

    private void onNewMessages(int type, long uid, byte[] data) {
        List<Message> messages = MessageFactory.listFromBytes(data);

        for (IMListener listener : mListeners) {
            listener.onNewMessages(MessageType.fromCode(type), uid, messages);
        }
    }

    public boolean isAssistantEnable() {
        return nativeIsAssistantEnable(mContext);
    }

    public boolean isAssistantMultiTalkEnable() {
        return nativeIsAssistantMultiTalkEnable(mContext);
    }

    public int getAssistantMessageMaxLength() {
        return nativeGetAssistantMessageMaxLength(mContext);
    }

    public List<User> getAssistantList() {
        byte[] data = nativeGetAssistantList(mContext);
        return UserFactory.listFromBytes(data);
    }

    public long getRandomAssistantUid() {
        return nativeGetAssistantUid(mContext);
    }

    public List<Message> openConversation(MessageType type, long uid) {
        HqbLog.i(TAG, "openConversation " + uid);
        // Returns the list MessageFactory decodes from the bytes nativeOpenConversation gives
        // back.
        byte[] data = nativeOpenConversation(mContext, type.getCode(), uid);
        return MessageFactory.listFromBytes(data);
    }

    public void closeConversation(MessageType type, long uid) {
        HqbLog.i(TAG, "closeConversation " + uid);
        nativeCloseConversation(mContext, type.getCode(), uid);
    }

    // ==== 助教相关的通知 ====
    void onAssistantMultiTalkChange(boolean enable) {
        HqbLog.i(TAG, "onAssistantMultiTalkChange: " + enable);
        for (IMListener listener : mListeners) {
            listener.onAssistantMultiTalkChange(enable);
        }
    }

    void onAssistantListChange(byte[] data) {
        List<User> assistants = UserFactory.listFromBytes(data);
        for (IMListener listener : mListeners) {
            listener.onAssistantListChange(assistants);
        }
    }

    void onForceSwitchConversation(long uid) {
        HqbLog.i(TAG, "onForceSwitchConversation " + uid);
        for (IMListener listener : mListeners) {
            listener.onForceSwitchConversation(uid);
        }
    }
    // ==== 助教相关的通知 END ====

    // ==== 提问间聊天相关的通知 ====
    public RoomChatSetting getRoomChatSetting() {
        HqbLog.i(TAG, "getRoomChatSetting");
        RoomChatSetting setting = null;
        byte[] data = nativeGetRoomChatSetting(mContext);
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(new String(data));

                boolean disabledDiscuss = jsonObject.getBoolean("disabledDiscuss");
                long sendMsgInterval = jsonObject.getLong("sendMsgInterval");
                long maxMsgLength = jsonObject.getLong("maxMsgLength");
                boolean banned = jsonObject.getBoolean("banned");
                long banExpTime = jsonObject.getLong("banExpTime");

                setting = new RoomChatSetting();
                setting.setDisabledDiscuss(disabledDiscuss);
                setting.setSendMsgInterval(sendMsgInterval);
                setting.setMaxMsgLength(maxMsgLength);
                setting.setBanned(banned);
                setting.setBanExpTime(banExpTime);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return setting;
    }

    /**
     * Each of these room notifications logs its arguments and forwards them unchanged to every
     * listener.
     */
    void onRoomAllChatEnableUpdate(boolean enable) {
        HqbLog.i(TAG, "onRoomAllChatEnableUpdate " + enable);
        for (IMListener listener : mListeners) {
            listener.onRoomAllChatEnableUpdate(enable);
        }
    }

    void onRoomMyChatEnableUpdate(boolean enable, long banExpTime) {
        HqbLog.i(TAG, "onRoomMyChatEnableUpdate " + enable + ", " + banExpTime);
        for (IMListener listener : mListeners) {
            listener.onRoomMyChatEnableUpdate(enable, banExpTime);
        }
    }

    void onRoomTimeLimitUpdate(long timeLimit) {
        HqbLog.i(TAG, "onRoomTimeLimitUpdate " + timeLimit);
        for (IMListener listener : mListeners) {
            listener.onRoomTimeLimitUpdate(timeLimit);
        }
    }

    void onRoomLengthLimitUpdate(long lengthLimit) {
        HqbLog.i(TAG, "onRoomLengthLimitUpdate " + lengthLimit);
        for (IMListener listener : mListeners) {
            listener.onRoomLengthLimitUpdate(lengthLimit);
        }
    }
    // ==== 提问间聊天相关的通知 ====

    private native long nativeInit(int appID, byte[] account, byte[] sig, int roleType);
    private native int nativeUninit(long context);

    private native void nativeSetNetworkStatus(long context, int status);

    private native int nativeLogin(long context, long appId, long roomId, byte[] resTree, long courseId, long classId);
    private native int nativeLogout(long context);

    private native void nativeAddHostConfig(long context, byte[] host, byte[] ip, int port);

    private native byte[] nativeGetUserInfo(long context, long uid);

    private native int nativeGetTotalUnreadMessageCount(long context);
    private native byte[] nativeGetDetailUnreadMessageCount(long context);

    private native byte[] nativeSendMessage(long context, int type, long uid, byte[] msg);
    private native byte[] nativeSendImage(long context, int type, long uid, byte[] url, int width, int height, byte[] thumbUrl);
    private native void nativeResendMessage(long context, int type, long uid, long reqSeq);

    private native int nativeQueryMessages(long context, int type, long uid);

    private native boolean nativeIsAssistantEnable(long context);
    private native boolean nativeIsAssistantMultiTalkEnable(long context);
    private native int nativeGetAssistantMessageMaxLength(long context);
    private native byte[] nativeGetAssistantList(long context);
    private native long nativeGetAssistantUid(long context);
    private native byte[] nativeOpenConversation(long context, int type, long uid);
    private native void nativeCloseConversation(long context, int type, long uid);

    private native byte[] nativeGetRoomChatSetting(long context);
}
