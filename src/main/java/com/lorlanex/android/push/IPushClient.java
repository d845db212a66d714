/*
 * Push operations the app calls; EduPushClient queues each one on its executor and returns at
 * once, so none reports a result.
 */
package com.lorlanex.android.push;

import android.content.Context;

/**
 * 推送客户端
 */
public interface IPushClient {

	void bindUserId(Context context, String userId);

	void startPush(Context context);

	void setTopic(Context context, String topic);

	void unsetTopic(Context context, String topic);

	void reportClick(String msgId);

	void reportReceive(String msgId);
}
