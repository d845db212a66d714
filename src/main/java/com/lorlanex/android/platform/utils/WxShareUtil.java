/*
 * Builds WeChat share messages and sends them through the WeChat open SDK. shareMiniProgram scales
 * the given thumbnail, crops it to a 5:4 ratio with ImageUtil, and encodes it as PNG with
 * compressToPng before sending a mini-program card to a chat. The webpage methods chain down to
 * shareWebpageWithIcon, filling in a default description and the launcher icon. Each share creates
 * a fresh API handle for the fixed app id. Exceptions are logged or printed rather than thrown.
 */
package com.lorlanex.android.platform.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.ShareType;
import com.lorlanex.android.platform.base.BaseConstant;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * @Description 微信工具类
 */
public class WxShareUtil {

    /**
     * 压缩图片为 PNG 格式字节
     * @param bitmap 位图
     * @param needRecycle 是否需要释放当前位图
     * @return PNG 字节数据
     */
    public static byte[] compressToPng(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 is passed; the PNG format ignores it because PNG is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written every byte; the caller must not use
        // the bitmap afterwards when needRecycle is true.
        if (needRecycle) {
            bitmap.recycle();
        }
        // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the declared
        // exception.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享微信小程序
     * @param title 标题
     * @param path 小程序页面路径
     * @param userName 小程序原始 id
     * @param thumbBmp 缩略图
     * @param isCenterCrop 是否居中裁剪缩略图
     */
    public static void shareMiniProgram(Activity activity, String title, String path, String userName, Bitmap thumbBmp, boolean isCenterCrop) {
        try {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "http://m.site.example";//兼容低版本的网页链接
            miniProgramObject.userName = userName;// 小程序原始 id
            miniProgramObject.path = path;//小程序页面路径
            // Shares the release build of the mini program.
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = title;                    // 小程序消息 title
            //压缩图片大小
            int width = (int) (thumbBmp.getWidth() / 2.5);
            Bitmap scaledBitmap = ImageUtil.scaleBitmapSimple(thumbBmp, width, thumbBmp.getHeight() * width / thumbBmp.getWidth());
            // For 400x320 the 5:4 target gives calculateHeight 400*4/5 = 320, which is not greater
            // than 320, so the crop keeps 400x320. The intermediate scaled and cropped bitmaps are
            // recycled along this chain.
            byte[] result = WxShareUtil.compressToPng(ImageUtil.cropBitmap(scaledBitmap,5,4, isCenterCrop, true), true);
            msg.thumbData = result;                 // 小程序消息 thumbData
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "img" followed by the current time in milliseconds.
            req.transaction = WxShareUtil.buildTransaction("img");
            req.message = msg;
            // The mini-program card is sent to a chat session, not the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, BaseConstant.WX_APP_ID);
            api.sendReq(req);
        } catch (Exception e) {
            Log.e("TAG", "WxShareUtil shareWeChatMiniProgramType:", e);
        }
    }

    /**
     * 分享网页
     *
     * @param activity
     * @param shareType  分享类型
     * @param title      标题
     * @param webpageUrl 网页链接
     */
    public static void shareWebpage(Activity activity, ShareType shareType, String title, String webpageUrl) {
        // Uses the app slogan string resource as the description.
        shareWebpageWithDefaultIcon(activity, shareType, title, activity.getString(R.string.platform_app_slogan_notice), webpageUrl);
    }

    /**
     * 分享网页，提供标题及描述信息
     *
     * @param activity
     * @param shareType   分享类型
     * @param title       标题
     * @param description 描述
     * @param webpageUrl  网页链接
     */
    public static void shareWebpageWithDefaultIcon(Activity activity, ShareType shareType, String title, String description, String webpageUrl) {
        // Uses the platform launcher icon as the thumbnail.
        shareWebpageWithIcon(activity, shareType, title, description, webpageUrl, R.mipmap.platform_ic_launcher);
    }

    /**
     * 分享网页，提供标题、描述信息、分享图标资源
     * @param activity
     * @param shareType   分享类型
     * @param title       标题
     * @param description 描述
     * @param webpageUrl  网页链接
     * @param resId 图标资源
     */
    public static void shareWebpageWithIcon(Activity activity, ShareType shareType, String title, String description, String webpageUrl, int resId) {
        try {
            // 初始化一个 WXWebpageObject 对象
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            WXWebpageObject textObj = new WXWebpageObject();
            textObj.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.title = title;
            msg.description = description;
            // The icon is decoded from resources, and setThumbImage turns it into the message
            // thumbnail data.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), resId);
            msg.setThumbImage(thumb);

            // 构造一个Req
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Only WEIXIN goes to a chat; every other ShareType value, including null, posts to
            // the timeline.
            if (shareType == ShareType.WEIXIN) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(activity, BaseConstant.WX_APP_ID);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String buildTransaction(final String type) {
        // A null type gives the bare millisecond timestamp; otherwise the type is prefixed to it,
        // as in shareMiniProgram.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
