/*
 * Static helpers that report analytics events. trackEvent sends a bare event id to Umeng and
 * Hiido. The other track methods build properties and send them through the shared Sensors Data
 * instance, and most typed helpers funnel into trackProperties. Numeric ids go out as strings,
 * prices and counts as numbers, and list arguments become JSON arrays that are added only when the
 * list is non-null. JSON errors are printed and swallowed, so a failed event is dropped rather
 * than thrown.
 */
package com.lorlanex.android.platform.stat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计相关代码
 */
public class StatAgent {

    /**
     * 普通 event 统计
     *
     * @param id id
     */
    public static void trackEvent(Context context, String id) {
        // The same id is also passed to the Hiido call below.
        MobclickAgent.onEvent(context, id);
        HiidoSDK.a().b(0L, id);
    }


    /**
     * 点击Banner
     *
     * @param belongPage  所属页面
     * @param belongBlock 所属模块
     * @param bannerName  Banner名称
     * @param targetUrl   跳转链接
     * @param bannerNum   具体 Banner 坑位等
     */
    public static void trackClickBanner(Context context, String belongPage, String belongBlock, String bannerName, String targetUrl, String bannerNum) {
        // A null argument is stored as a null map value, and trackProperties then leaves that key
        // out of the sent object.
        Map<String, Object> properties = new HashMap<>(4);
        properties.put("belongPage", belongPage);
        properties.put("belongBlock", belongBlock);
        properties.put("bannerName", bannerName);
        properties.put("targetUrl", targetUrl);
        properties.put("bannerNum", bannerNum);
        trackProperties(context, "clickBanner", properties);
    }

    /**
     * 课程咨询
     *
     * @param belongPage    所属页面
     * @param consultModule 所属模块
     * @param courseId      课程ID
     * @param courseName    课程名称
     */
    public static void trackConsultCourse(Context context, String belongPage, String consultModule, int courseId, String courseName) {
        Map<String, Object> properties = new HashMap<>(5);
        properties.put("belongPage", belongPage);
        properties.put("consultModule", consultModule);
        // The int id is sent as text, e.g. 42 becomes "42", matching the other helpers.
        properties.put("courseID", String.valueOf(courseId));
        properties.put("courseName", courseName);
        trackProperties(context, "consultCourse", properties);
    }

    /**
     * Demo 视频
     *
     * @param courseId          课程ID
     * @param courseName        课程名称
     * @param courseSubjectId   课程科目ID
     * @param courseSubjectName 课程科目名称
     * @param lessonId          课节ID
     * @param lessonName        课节名称
     */
    public static void trackDemo(Context context, int courseId, String courseName, int courseSubjectId, String courseSubjectName, int lessonId, String lessonName) {
        // Course, subject and lesson ids are each converted to strings in the same way.
        Map<String, Object> properties = new HashMap<>(5);
        properties.put("courseID", String.valueOf(courseId));
        properties.put("courseName", courseName);
        properties.put("subjectID", String.valueOf(courseSubjectId));
        properties.put("subjectName", courseSubjectName);
        properties.put("lessonID", String.valueOf(lessonId));
        properties.put("lessonName", lessonName);
        trackProperties(context, "demo", properties);
    }

    /**
     * 查看课程详情
     *
     * @param belongPage       所属页面
     * @param belongSeat       所属坑位
     * @param seatNum          具体 Banner 坑位等
     * @param courseId         课程ID
     * @param courseName       课程名称
     * @param examinationId    考试ID
     * @param examinationName  考试名称
     * @param originalPriceMax 原价（最高）
     * @param originalPriceMin 原价（最低）
     * @param currentPriceMax  当前课程价（最高）
     * @param currentPriceMin  当前课程价（最低）
     * @param teacherIds       授课老师ID列表
     * @param teacherNames     授课老师姓名列表
     * @param commentNum       评论量
     * @param isTryListen      是否能试听
     */
    public static void trackViewCourseDetail(Context context, String belongPage,
                                             String belongSeat, String seatNum,
                                             int courseId, String courseName,
                                             int examinationId, String examinationName,
                                             double originalPriceMax, double originalPriceMin,
                                             double currentPriceMax, double currentPriceMin,
                                             List<Integer> teacherIds, List<String> teacherNames,
                                             int commentNum, boolean isTryListen) {
        Map<String, Object> properties = new HashMap<>(5);
        properties.put("belongPage", belongPage);
        properties.put("belongSeat", belongSeat);
        // seatNum is added only when non-empty, so a null or empty value omits the key entirely.
        if (!TextUtils.isEmpty(seatNum)) {
            properties.put("seatNum", seatNum);
        }
        properties.put("courseID", String.valueOf(courseId));
        properties.put("courseName", courseName);
        properties.put("examinationID", String.valueOf(examinationId));
        properties.put("examinationName", examinationName);
        // Prices stay doubles and go out as JSON numbers; a NaN or infinite value makes the JSON
        // put in trackProperties throw, and the event is dropped.
        properties.put("originalPriceMax", originalPriceMax);
        properties.put("originalPriceMin", originalPriceMin);
        properties.put("currentPriceMax", currentPriceMax);
        properties.put("currentPriceMin", currentPriceMin);
        // The array is created up front but stored only when teacherIds is non-null. Each id
        // becomes a string, e.g. [3, 7] gives ["3","7"], and a null element becomes "null".
        JSONArray array = new JSONArray();
        if (teacherIds != null) {
            for (Integer id : teacherIds) {
                array.put(String.valueOf(id));
            }
            properties.put("teacherIDs", array);
        }
        if (teacherNames != null) {
            // A fresh array is needed here; reusing the first one would append the names to the
            // teacher id array already in the map.
            array = new JSONArray();
            for (String name : teacherNames) {
                array.put(name);
            }
            properties.put("teacherNames", array);
        }
        // Sent as a JSON number and a JSON boolean, not strings.
        properties.put("commentNum", commentNum);
        properties.put("isTryListen", isTryListen);
        trackProperties(context, "viewCourseDetail", properties);
    }

    /**
     * 立即购买（点击立即购买按钮）
     *
     * @param courseId         课程ID
     * @param courseName       课程名称
     * @param examinationId    考试ID
     * @param examinationName  考试名称
     * @param originalPrice    原价
     * @param currentPrice     当前课程价
     * @param teacherIds       授课老师ID列表
     * @param teacherNames     授课老师姓名列表
     * @param commentNum       评论量
     * @param isTryListen      是否能试听
     * @param goodsIds         选中购买商品ID数组
     * @param goodsTitles      选中购买商品名称数组
     * @param goodsAliasNames  选中购买商品别名数组
     * @param giftNum          可选赠品数
     * @param purchasedNum     已选赠品数
     * @param limitNum         限选赠品总数
     * @param discountCountdown 折扣倒计时剩余时间
     */
    public static void trackBuyNow(Context context, int courseId, String courseName,
                                   int examinationId, String examinationName,
                                   double originalPrice, double currentPrice,
                                   List<Integer> teacherIds, List<String> teacherNames,
                                   int commentNum, boolean isTryListen,
                                   List<Integer> goodsIds, List<String> goodsTitles, List<String> goodsAliasNames,
                                   int giftNum, int purchasedNum, int limitNum, String discountCountdown) {
        Map<String, Object> properties = new HashMap<>(5);
        properties.put("courseID", String.valueOf(courseId));
        properties.put("courseName", courseName);
        properties.put("examinationID", String.valueOf(examinationId));
        properties.put("examinationName", examinationName);
        properties.put("originalPrice", originalPrice);
        properties.put("currentPrice", currentPrice);
        // Teacher lists are handled exactly as in trackViewCourseDetail, including the fresh array
        // for names.
        JSONArray array = new JSONArray();
        if (teacherIds != null) {
            for (Integer id : teacherIds) {
                array.put(String.valueOf(id));
            }
            properties.put("teacherIDs", array);
        }
        if (teacherNames != null) {
            array = new JSONArray();
            for (String name : teacherNames) {
                array.put(name);
            }
            properties.put("teacherNames", array);
        }
        properties.put("commentNum", commentNum);
        properties.put("isTryListen", isTryListen);
        // Goods ids, alias names and titles each get their own new array for the same reason. A
        // null list omits its key, while an empty list sends an empty array.
        if (goodsIds != null) {
            array = new JSONArray();
            for (Integer id : goodsIds) {
                array.put(String.valueOf(id));
            }
            properties.put("goodsIDs", array);
        }
        if (goodsAliasNames != null) {
            array = new JSONArray();
            for (String name : goodsAliasNames) {
                array.put(name);
            }
            properties.put("goodsAliasNames", array);
        }
        if (goodsTitles != null) {
            array = new JSONArray();
            for (String name : goodsTitles) {
                array.put(name);
            }
            properties.put("goodsTitles", array);
        }
        properties.put("giftNum", giftNum);
        properties.put("purchasedNum", purchasedNum);
        properties.put("limitNum", limitNum);
        // The countdown is passed through as a string, and null leaves the key out.
        properties.put("discountCountdown", discountCountdown);
        trackProperties(context, "buyNow", properties);
    }
    /**
     * 自定义属性 Event 统计
     *
     * @param event   event
     * @param beanMap 自定义属性
     */
    public static void trackProperties(Context context, String event, @NonNull Map<String, Object> beanMap) {
        // Copies every map entry into a JSONObject and sends it under the event name. A
        // JSONException aborts the whole event before track is called and is only printed.
        try {
            JSONObject properties = new JSONObject();
            // Putting a null value into the JSONObject removes the key instead of adding it, so
            // null arguments from the helpers above are absent from the event.
            for (String key : beanMap.keySet()) {
                properties.put(key, beanMap.get(key));
            }
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 无属性 Event 统计
     *
     * @param event event
     */
    public static void trackPlain(Context context, String event) {
        SensorsDataAPI.sharedInstance().track(event);
    }

    /**
     * 单个属性 Event 统计
     *
     * @param event         event
     * @param propertyKey   属性名
     * @param propertyValue 属性值
     */
    public static void trackSingleProperty(Context context, String event, String propertyKey, String propertyValue) {
        // Builds a one-key object; a null propertyValue leaves it empty, so the event is sent with
        // no properties.
        JSONObject properties = new JSONObject();
        try {
            properties.put(propertyKey, propertyValue);
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 神策设置首次激活渠道
     *
     * @param installChannel 下载渠道
     */
    public static void trackInstall(String installChannel) {
        try {
            JSONObject properties = new JSONObject();
            // The channel goes under DownloadChannel in an AppInstall installation event. Any
            // exception here is printed and ignored.
            properties.put("DownloadChannel", installChannel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取匿名 ID
     */
    public static String getAnonymousId2() {
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }
}
