/*
 * Turns raw push payloads into notifications and routes notification taps to pages. Incoming
 * messages are parsed, reported as received, checked for expiry and shown with a tap intent aimed
 * at EduPushReceiver. Taps come back through openHomeWithUrl, which opens home and then either an
 * in-app route or a browser page, going through login when needed.
 */
package com.lorlanex.android.tiku.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.push.IPushMessageHandleListener;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.sso.LoginActivity;
import com.lorlanex.android.tiku.utils.ActUtils;
import com.lorlanex.android.tiku.utils.AppRedirecter;
import com.lorlanex.android.tiku.utils.NotificationUtils;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.yy.android.educommon.log.YLog;

import okhttp3.HttpUrl;

/**
 * 推送消息处理类
 */

public class PushMessageHandler implements IPushMessageHandleListener {


	/**
	 * 处理显示透传消息
	 *
	 * @param context
	 * @param data
	 */
	public static void handlePushMessage(Context context, String data, String pushId) {
		// Gson needs the TypeToken to keep the generic PushMessageData type; with a plain class
		// the data would come back as a map.
		PushData<PushMessageData> pushData = new Gson().fromJson(data, new TypeToken<PushData<PushMessageData>>() {}.getType());
		String msgId = String.valueOf(pushData.getMsgId());
		PushStat.reportReceive(context, msgId, pushId);
		int evType = pushData.getEvType();
		PushMessageData pushMessageData = pushData.getData();

		// Only event types 0 and 1 produce a notification; other types are reported and then
		// ignored.
		switch (evType) {
			case 0:
			case 1:
				// 判断exptime, 0为永不过期
				if (pushMessageData.expTime != 0
						&& (pushMessageData.expTime <= 0 || pushMessageData.expTime * 1000 <= System.currentTimeMillis())) {
					// A negative expTime is rejected as invalid; otherwise seconds times 1000 is
					// compared with now, e.g. 100 gives 100,000 ms, already past.
					YLog.warn("PushMessageHandler", "push message is expired or expTime is invalid");
					return;
				}
				showNotification(context, pushMessageData, pushId, msgId);
				break;

		}



	}

	/**
	 * 显示通知栏
	 *
	 * @param context
	 * @param pushMessageData
	 */
	private static void showNotification(Context context, PushMessageData pushMessageData, String pushId, String msgId) {
		NotificationManager notifyManager = NotificationUtils.get(context);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
				"push_download_channel");
		builder.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(pushMessageData.title)
				.setPriority(Notification.PRIORITY_HIGH)
				.setContentText(pushMessageData.content)
				.setDefaults(Notification.DEFAULT_ALL);

		Intent intent = new Intent("com.lorlanex.android.push.ACTION_NOTIFICATION_CLICKED");
		// The explicit class name means the broadcast reaches only EduPushReceiver.
		intent.setClassName(context, EduPushReceiver.class.getName());

		if (!TextUtils.isEmpty(pushMessageData.url)) {
			intent.setData(Uri.parse(pushMessageData.url));
		}

		// expTime需要作为intent的一个extra传递回来
		intent.putExtra("extra_exp_time", pushMessageData.expTime);
		intent.putExtra("extra_msg_id", msgId);
		intent.putExtra("extra_push_id", pushId);
		intent.putExtra("extra_msg_title", pushMessageData.title);

		// Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent is
		// reused with these new extras.
		PendingIntent pendingIntent =
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent); //设置通知栏点击意图

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;   //点击后自动取消通知
		// The fixed id 1 means each new notification replaces the one already shown, so only the
		// latest message stays visible.
		notifyManager.notify(1, notification);
	}


	/**
	 * 处理点击透传消息的跳转
	 */
	public static void handleClickMessage(Context context, String data) {
		Gson gson = new Gson();
		PushData<PushMessageData> pushData = gson.fromJson(data, new TypeToken<PushData<PushMessageData>>() {
		}.getType());

		String msgId = String.valueOf(pushData.getMsgId());
		// This path has no push id, so null is reported; unlike EduPushReceiver, it has no expiry
		// check.
		PushStat.reportClick(context, msgId, null);
		openHomeWithUrl(context, pushData.getData().url,pushData.getData().title);
	}


	/**
	 * Home is started before any target page, and a blank url stops after home.
	 */
	public static void openHomeWithUrl(Context context, String url, String title) {

		// 先拉起home,再跳转url
		Intent intent = new Intent(context, HomeActivityV3.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		if (!TextUtils.isEmpty(url)) {
			// 如果事app scheme，优先路由到对应页面
			if (url.startsWith("app")) {
				// Any url beginning with the letters app is treated as an in-app route; everything
				// else goes to the browser.
				routeAppScheme(context, url);
			} else {
				openBrowser(context, url);
			}
		}
	}

	/**
	 * 路由到指定页面
	 *
	 * @param context
	 * @param url
	 */
	private static void routeAppScheme(Context context, String url) {
		// A null intent means the url maps to no page, so only home stays open.
		Intent intent = AppRedirecter.createRedirectIntent(context, url, null, null, null, null);
		if (intent == null) {
			return;
		}


		if (UserHelper.isLogined(context)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActUtils.startHomeWithAnother(context, intent);
		} else {
			LoginActivity.start(context, intent, true);
		}
	}

	private static void openBrowser(Context context, String url) {
		String token = UserHelper.getUserPassport(context);

		if (!TextUtils.isEmpty(token)) {
			// token 只带给本应用自己的域名
			HttpUrl link = HttpUrl.parse(url);
			// matches needs the whole host to fit, so one of the three listed domains or any
			// subdomain qualifies, e.g. m.lorlanex.com does but lorlanex.com.other.net does not.
			if (link != null && link.host().matches("(.+\\.)?(quiz-app\\.example|edu-portal\\.example|lorlanex\\.com)")) {
				// A url with a query gets &token= appended and one without gets ?token=, e.g.
				// x?a=1 becomes x?a=1&token=...
				if (url.contains("?")) {
					url = url + "&token=" + token;
				} else {
					url = url + "?token=" + token;
				}
			}
			Intent browseIntent = BrowseActivity.createIntent(context, url);
			browseIntent.putExtra("url", url);

			browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActUtils.startHomeWithAnother(context, browseIntent);

		} else {
			Intent browseIntent = BrowseActivity.createIntent(context, url);
			LoginActivity.start(context, browseIntent, true);
		}
	}


	@Override
	public void onPassThroughMessage(Context context, String pushId, String data) {
		// Pass-through and notification messages share the same parsing, expiry and display path.
		handlePushMessage(context, data, pushId);
	}

	@Override
	public void onRegistered(Context context, String pushId) {

	}

	@Override
	public void onNotificationMessage(Context context, String pushId, String data, boolean isQQ) {
		handlePushMessage(context, data, pushId);
	}

	@Override
	public void onNotificationClicked(Context context, String pushId, String data) {
		handleClickMessage(context, data);
	}
}
