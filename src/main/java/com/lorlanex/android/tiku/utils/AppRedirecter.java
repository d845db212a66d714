/*
 * Turns a link string into an Intent and starts it, sending the user through login first when not
 * signed in. redirect builds the Intent with createRedirectIntent and passes it to jump. Web links
 * are opened at once inside createRedirectIntent, which then returns null, so jump does nothing
 * for them. Other links are parsed as URIs and dispatched on host and last path segment, with
 * query values read through getLongParams or URLUtils; unmatched or incomplete links also yield
 * null.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.activity.CategoryChapterExerciseActivity;
import com.lorlanex.android.tiku.activity.ExcellentRecommendCourseActivity;
import com.lorlanex.android.tiku.activity.HistoryTestExamActivity;
import com.lorlanex.android.tiku.activity.NewBrushRankActivity;
import com.lorlanex.android.tiku.activity.PaperBriefActivity;
import com.lorlanex.android.tiku.activity.TenThousandSimExamActivity;
import com.lorlanex.android.tiku.activity.TikuLiveActivityProxy;
import com.lorlanex.android.tiku.activity.WelcomeActivity;
import com.lorlanex.android.tiku.alipay.PayWebActivity;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.mall.goodsdetail.GoodsDetailActivity;
import com.lorlanex.android.tiku.sso.LoginActivity;
import com.yy.android.educommon.log.YLog;

public class AppRedirecter {

    /**
     * 跳转到相应页面
     */
    public static void redirect(Context context, String url
        , String sourceModule, String sourceFrom, String sourceTag, String sourceExtra) {
        // A null Intent is normal here for empty input, web links and unknown routes; jump skips
        // it.
        Intent intent = createRedirectIntent(context, url, sourceModule, sourceFrom, sourceTag, sourceExtra);
        jump(context, intent);
    }

    /**
     * Signed-in users get the Intent started directly with FLAG_ACTIVITY_NEW_TASK, which a
     * non-Activity Context needs; otherwise the Intent goes to LoginActivity.startWithIntent, so
     * the target is reached only after login.
     */
    private static void jump(Context context, Intent intent) {
        if (intent != null && context != null) {
            if (UserHelper.isLogined(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                LoginActivity.startWithIntent(context, intent);
            }
        }
    }

    /**
     * Returns an Intent for the caller to start, or null when there is nothing to start.
     * sourceFrom, sourceTag and sourceExtra reach only the goods and course targets; sourceModule
     * reaches only the activity target.
     */
    public static Intent createRedirectIntent(Context context, String url
        , String sourceModule, String sourceFrom, String sourceTag, String sourceExtra) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Any string starting with "http", https included, opens in the in-app browser with extra
        // query values appended. This call has that side effect and then returns null.
        if (url.startsWith("http")) {
            BrowseActivity.start(context, URLUtils.addTokenVersionOSAppId(url));
            return null;
        }
        YLog.info("", "redirect url: " + url);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // enterclass needs both sid and ssid above zero; a missing or non-numeric value reads as 0
        // and the method falls through to null. lessonId may be 0.
        if (TextUtils.equals(host, "enterclass")) {
            final long sid = getLongParams(uri, "sid");
            final long ssid = getLongParams(uri, "ssid");
            final long lessonId = getLongParams(uri, "lessonId");
            if (sid > 0 && ssid > 0) {
                ChannelHelper.ChannelParams channelParams = new ChannelHelper.ChannelParams(sid, ssid, "", lessonId);
                return TikuLiveActivityProxy.buildIntent(context, channelParams);
            }
        } else if (TextUtils.equals(host, "redirect")) {
            // Under the redirect host only the last path segment picks the screen; for example,
            // path /a/goods?id=12 opens goods detail for id 12.
            final String lastPath = uri.getLastPathSegment();
            if ("live".equals(lastPath)) {
                return ActUtils.buildHomeIntent(context, 1);
            } else if ("goods".equals(lastPath)) {
                int goodsId = URLUtils.getIntQueryParameter(uri, "id");
                return GoodsDetailActivity.buildIntent(context, goodsId, sourceFrom, sourceTag, sourceExtra);
            } else if ("course".equals(lastPath)) {
                // Course links reuse the goods detail screen with courseid as the id. Unlike
                // goods, a non-positive id returns null.
                int courseId = URLUtils.getIntQueryParameter(uri, "courseid");
                if (courseId > 0) {
                    return GoodsDetailActivity.buildIntent(context, courseId, sourceFrom, sourceTag, sourceExtra);
                }
            } else if ("exercise".equals(lastPath)) {
                String chapter = uri.getQueryParameter("chapter");
                Intent intent = new Intent(context, CategoryChapterExerciseActivity.class);
                intent.putExtra("arrow_title", chapter);
                intent.putExtra("permission", 0);
                return intent;
            } else if ("mokao".equals(lastPath)) {
                return HistoryTestExamActivity.buildIntent(context, context.getString(R.string.history_test_exam_paper));
            } else if ("activeQBox".equals(lastPath)) {
                return new Intent(context, PayWebActivity.class);
            } else if ("mokao_paper".equals(lastPath)) {
                final String paperId = uri.getQueryParameter("paperId");
                return PaperBriefActivity.buildIntent(context, paperId);
            } else if ("activity".equals(lastPath)) {
                final int id = URLUtils.getIntQueryParameter(uri, "activityId");
                if (id > 0) {
                    return ExcellentRecommendCourseActivity.buildIntent(context, id, sourceModule);
                }
            } else if ("wanrenmokao".equals(lastPath)) {
                long examId = getLongParams(uri, "exam_id");
                if (examId > 0) {
                    // The static flag is set only when the caller is WelcomeActivity and is never
                    // cleared here.
                    if (context instanceof WelcomeActivity) {
                        TenThousandSimExamActivity.launchedFromWelcome = true;
                    }
                    return TenThousandSimExamActivity.buildIntent(context, examId);
                }
            } else if ("brush_question".equals(lastPath)) {
                return NewBrushRankActivity.buildIntent(context);
            } else {
                LogUtils.w(context, "unknown this url: " + url);
            }
        } else {
            LogUtils.w(context, "unknown this url: " + url);
        }
        return null;
    }

    /**
     * Any failure yields 0, so callers treat 0 as absent. A missing key passes null to
     * Long.valueOf, which throws. For example, sid=abc gives 0.
     */
    public static long getLongParams(Uri uri, String key) {
        try {
            return Long.valueOf(uri.getQueryParameter(key));
        } catch (Exception e) {

        }
        return 0;
    }
}
