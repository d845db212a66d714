/*
 * Drives a PushClient from executor tasks. The push context holds the token, user id and app id
 * that every request sends. startPush connects once and then binds, while bindUserId only rebinds
 * once startPush has run. Topic and report calls send whatever token and user id the context holds
 * when their task runs. After the first successful bind, one daemon thread loops on receive and
 * hands each message to the manager's current handler. Tasks and that thread share the client
 * monitor, so a task waits while a receive is in progress.
 */
package com.lorlanex.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.edu.push.IPushClient.KPUSH_WAY;
import com.edu.push.PushClient;
import com.edu.push.PushContext;
import com.ibm.mqtt.MqttPublish;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 应用的推送客户端：通过 com.edu.push.PushClient 连接、绑定、订阅和上报，
 * 每个请求在 executor 上依次执行；绑定后由监听线程把下发的消息交给消息处理器。
 */
class EduPushClient implements IPushClient, Runnable {

	/**
	 * Also the lock: every task and each receive synchronize on it, so calls into the client never
	 * overlap.
	 */
	private final PushClient client = new PushClient();
	private final PushContext pushContext = new PushContext();
	private final Context context;
	private final String host;
	private final int port;
	private final Executor executor;
	/**
	 * started, bound and listener are only read and written while the client lock is held.
	 */
	private boolean started;
	private boolean bound;
	private Thread listener;

	/**
	 * The context is filled as the code maps it: appName as app id, versionName as app key,
	 * deviceId as app secret.
	 */
	EduPushClient(Context context, String host, int port, String deviceId, String versionName, String appName, Executor executor) {
		this.context = context;
		this.host = host;
		this.port = port;
		this.executor = executor;
		pushContext.setAppId(appName);
		pushContext.setAppKey(versionName);
		pushContext.setAppSecret(deviceId);
	}

	/** 推送已启动时用新的用户重新绑定 */
	@Override
	public void bindUserId(Context context, String userId) {
		// Set on the caller's thread before the task is queued; a non-numeric userId throws
		// NumberFormatException here.
		pushContext.setUserId(Long.parseLong(userId));
		executor.execute(() -> {
			synchronized (client) {
				// Before startPush has run, only the id is stored, and the first bind then uses
				// it.
				if (started) {
					bind();
				}
			}
		});
	}

	@Override
	public void startPush(Context context) {
		executor.execute(() -> {
			synchronized (client) {
				if (!started) {
					// Set before connecting, so a later startPush never reconnects, whatever
					// connect did.
					started = true;
					client.connect(host, port);
				}
				// A bind that failed earlier is retried on every startPush.
				if (!bound) {
					bind();
				}
			}
		});
	}

	/** 绑定设备和用户；既无用户又无token时先申请token */
	private void bind() {
		// A token is applied for only when there is neither a token nor a positive user id; with
		// user id 0 and no token, applyToken runs.
		if (TextUtils.isEmpty(pushContext.getPushToken()) && pushContext.getUserId() <= 0) {
			String token = client.applyToken();
			if (token == null) {
				// No token was obtained: nothing is bound and bound keeps its value.
				return;
			}
			pushContext.setPushToken(token);
		}
		int result = client.bindContext(pushContext);
		HqPushLog.log("push bind result " + result);
		// Only result 0 counts as bound; any other result leaves bound false so the next startPush
		// binds again.
		bound = result == 0;
		if (bound) {
			// One listener for the object's lifetime; later successful binds, such as after
			// bindUserId, reuse it.
			if (listener == null) {
				listener = new Thread(this, "hqpush-listener");
				listener.setDaemon(true);
				listener.start();
			}
			// onRegistered runs on the executor thread with the current token; when the bind went
			// by user id alone, no token was applied for.
			IPushMessageHandleListener handler = HqPushManager.getInstance().getMessageHandler();
			if (handler != null) {
				handler.onRegistered(context, pushContext.getPushToken());
			}
		}
	}

	@Override
	public void setTopic(Context context, String topic) {
		executor.execute(() -> {
			synchronized (client) {
				// The token and user id are read when the task runs, not when setTopic was called.
				client.subscribe(pushContext.getPushToken(), pushContext.getUserId(), pushContext.getAppId(), new String[]{topic});
			}
		});
	}

	@Override
	public void unsetTopic(Context context, String topic) {
		executor.execute(() -> {
			synchronized (client) {
				client.unsubscribe(pushContext.getPushToken(), pushContext.getUserId(), pushContext.getAppId(), new String[]{topic});
			}
		});
	}

	@Override
	public void reportClick(String msgId) {
		report("click", msgId);
	}

	@Override
	public void reportReceive(String msgId) {
		report("receive", msgId);
	}

	private void report(String event, String msgId) {
		// Built on the caller's thread and only read afterwards by the task.
		Map<String, String> values = new HashMap<>();
		values.put("event", event);
		values.put("msgId", msgId);
		executor.execute(() -> {
			synchronized (client) {
				client.report(pushContext.getPushToken(), pushContext.getUserId(), pushContext.getAppId(), KPUSH_WAY.KPUSH_WAY_EDU, values);
			}
		});
	}

	/** 监听下发的消息 */
	@Override
	public void run() {
		// Only an interrupt during the back-off sleep ends this loop.
		while (true) {
			MqttPublish publish = new MqttPublish();
			int result;
			synchronized (client) {
				result = client.receive(publish);
			}
			IPushMessageHandleListener handler = HqPushManager.getInstance().getMessageHandler();
			// Hands on only when receive returned 0, publish.d() is non-null and a handler is set;
			// a result of 0 that misses a condition is dropped without waiting.
			if (result == 0 && publish.d() != null && handler != null) {
				try {
					// A handler that throws loses only that message; the loop keeps running.
					handler.onPassThroughMessage(context, pushContext.getPushToken(), new String(publish.d(), StandardCharsets.UTF_8));
				} catch (RuntimeException e) {
					HqPushLog.logThrowable("push message error", e);
				}
			} else if (result != 0) {
				// Any non-zero result waits 200 ms before the next receive, with the lock
				// released, so tasks can run and a failing client isn't polled in a tight loop.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
