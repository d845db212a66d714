/*
 * Handles taps on push notifications: reports the click, then opens home and the message URL
 * unless the message has expired.
 */
package com.lorlanex.android.tiku.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * @desc: hq push 广播接收器
 */
public class EduPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.lorlanex.android.push.ACTION_NOTIFICATION_CLICKED".equals(action)) {
			Uri uri = intent.getData();
			long expTime = intent.getLongExtra("extra_exp_time", 0L);
			String pushId = intent.getStringExtra("extra_push_id");
			String msgId = intent.getStringExtra("extra_msg_id");
			String msgTitle = intent.getStringExtra("extra_msg_title");
			// The click is reported before the expiry check, so taps on expired messages still
			// count.
			PushStat.reportClick(context,msgId, pushId);
			// exptime 为 0 时永不过期，过期的消息不再打开页面
			if (expTime != 0 && expTime * 1000 <= System.currentTimeMillis()) {
				// expTime is in seconds; e.g. 100 becomes 100,000 ms, long past, so nothing opens.
				return;
			}
			PushMessageHandler.openHomeWithUrl(context, uri != null ? uri.toString() : null, msgTitle);
		}
	}


}
