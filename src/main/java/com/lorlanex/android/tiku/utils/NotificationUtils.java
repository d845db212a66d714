/*
 * Returns the system NotificationManager. On Android 8.0 and above it first makes sure the
 * high-importance "push_download_channel" exists, so notifications posted to that channel id are
 * shown.
 */
package com.lorlanex.android.tiku.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lorlanex.android.tiku.R;

/**
 * 通知栏工具
 */
public class NotificationUtils {

	/**
	 * 取得NotificationManager，8.0以上先建好推送通知的渠道
	 */
	public static NotificationManager get(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The SDK check keeps the channel API off older systems, where it does not exist. The null
		// check creates the channel only on first use, so later calls leave the existing name and
		// importance alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("push_download_channel") == null) {
			manager.createNotificationChannel(new NotificationChannel("push_download_channel",
					context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));
		}
		return manager;
	}
}
