/*
 * Singleton that owns the push client and the message handler. EduPushClient reads the handler
 * from here each time it needs one, so setMessageHandler works before or after init. init routes
 * the Trace logger into HqPushLog, builds the client from the hqpush.host and hqpush.port system
 * properties and starts it at once. The port is 1883 when its property is absent or not a number.
 */
package com.lorlanex.android.push;

import android.content.Context;

import com.edu.common.Trace;

import java.util.concurrent.Executor;

/**
 * 推送管理：创建推送客户端并分发收到的消息。
 * 推送服务器的地址和端口是应用的设置：系统属性 hqpush.host 和 hqpush.port。
 */
public class HqPushManager {

	private static final HqPushManager instance = new HqPushManager();

	private IPushClient pushClient;
	private IPushMessageHandleListener messageHandler;

	public static HqPushManager getInstance() {
		return instance;
	}

	/**
	 * 初始化并启动推送
	 */
	public void init(Context context, String deviceId, String versionName, String appName, Executor executor) {
		Trace.logger = (level, message) -> HqPushLog.log(message);
		pushClient = new EduPushClient(context.getApplicationContext(), System.getProperty("hqpush.host"),
				Integer.getInteger("hqpush.port", 1883), deviceId, versionName, appName, executor);
		pushClient.startPush(context);
	}

	public void setMessageHandler(IPushMessageHandleListener handler) {
		messageHandler = handler;
	}

	IPushMessageHandleListener getMessageHandler() {
		return messageHandler;
	}

	public IPushClient getPushClient() {
		return pushClient;
	}
}
