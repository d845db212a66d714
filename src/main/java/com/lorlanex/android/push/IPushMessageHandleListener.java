/*
 * Push callbacks; EduPushClient calls onRegistered after a successful bind and
 * onPassThroughMessage, with UTF-8 text, from its listener thread.
 */
package com.lorlanex.android.push;

import android.content.Context;

/**
 * 推送消息回调
 */
public interface IPushMessageHandleListener {

	void onPassThroughMessage(Context context, String pushId, String data);

	void onRegistered(Context context, String pushId);

	void onNotificationMessage(Context context, String pushId, String data, boolean isQQ);

	void onNotificationClicked(Context context, String pushId, String data);
}
