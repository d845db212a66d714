/*
 * Static wrappers around the push library's client: each fetches the current client from
 * HqPushManager and does nothing when it is null. start binds the user, then starts push.
 */
package com.lorlanex.android.tiku.push;

import android.content.Context;

import com.lorlanex.android.push.HqPushManager;
import com.lorlanex.android.push.IPushClient;

/**
 * 封装HQPushClient方法
 */

public class HQPushClient {


	/**
	 * 绑定用户ID
	 */
	public static void bindUserId(Context context, long userId) {
		IPushClient pushClient = HqPushManager.getInstance().getPushClient();
		if(pushClient != null) {
			// The numeric id is sent as its decimal string, e.g. 42 becomes "42".
			pushClient.bindUserId(context, String.valueOf(userId));
		}
	}

	/**
	 * 启动推送
	 */
	public static void startPush(Context context) {
		IPushClient pushClient = HqPushManager.getInstance().getPushClient();
		if(pushClient != null) {
			pushClient.startPush(context);
		}
	}

	/**
	 * 绑定标签
	 */
	public static void bindTopic(Context context, String topic) {
		IPushClient pushClient = HqPushManager.getInstance().getPushClient();
		if(pushClient != null) {
			pushClient.setTopic(context, topic);
		}
	}

	/**
	 * 解绑标签
	 */
	public static void unbindTopic(Context context, String topic) {
		IPushClient pushClient = HqPushManager.getInstance().getPushClient();
		if(pushClient != null) {
			pushClient.unsetTopic(context, topic);
		}
	}

	/**
	 * 登录后绑定用户并启动推送
	 */
	public static void start(Context context, int userId) {
		// Binding runs before startPush; the int id widens to long here.
		bindUserId(context, userId);
		startPush(context);
	}


}
