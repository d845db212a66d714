package com.lorlanex.android.tiku.push;

import android.content.Context;

import com.lorlanex.android.push.HqPushManager;

/**
 * @desc: 推送数据统计
 */

public class PushStat {

	/**
	 * 上报本地点击事件
	 * @param context 上下文
	 * @param msgId 消息ID
	 * @param pushId 第三方推送ID
	 */
	public static void reportClick(Context context, String msgId, String pushId) {
		// Only msgId reaches the push client. The result of getPushClient is used without a check.
		HqPushManager.getInstance().getPushClient().reportClick(msgId);
	}

	/**
	 * 上报本地接收数据
	 * @param context 上下文
	 * @param msgId 消息ID
	 * @param pushId 第三方推送ID
	 */
	public static void reportReceive(Context context, String msgId, String pushId) {
		HqPushManager.getInstance().getPushClient().reportReceive(msgId);
	}
}
