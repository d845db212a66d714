/*
 * Drives the app's WeChat pay and share helpers under Robolectric and reads back what they hand
 * over. Each test first installs a fake WeChat package whose metadata holds an SDK version, then
 * calls WXPay or WxShareUtil. It then decodes the extras of the next started activity with the
 * SDK's own request classes, so a field the helpers leave out shows up as a mismatch. setUp builds
 * a fresh activity and sets BaseConstant.WX_APP_ID before every test.
 */
package com.lorlanex.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lorlanex.android.platform.base.BaseConstant;
import com.lorlanex.android.platform.pay.WXPay;
import com.lorlanex.android.platform.pay.WXPayReq;
import com.lorlanex.android.platform.utils.WxShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Pay and share requests reach the WeChat SDK, which hands them to a WeChat app faked here as an
 * installed package (its signature taken as valid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatTest.ShadowWXApiImplComm.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class WeChatTest {

    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public static class ShadowWXApiImplComm {
        @Implementation
        protected static boolean validateAppSignature(Context context, Signature[] signatures, boolean check) {
            return true;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is a static field, so setting it in every setUp keeps each test independent of the
        // ones run before.
        BaseConstant.WX_APP_ID = "wx123";
    }

    /**
     * Registers com.tencent.mm with the SDK version and a pay entry class in its application
     * metadata. sdkVersion is the only value that differs between tests, and
     * payNeedsAnInstalledWeChatRecentEnough shows that it decides whether pay is supported.
     */
    private void installWeChat(int sdkVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkVersion);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Bundle sentToWeChat() {
        // Pops the next activity the test activity started. Only the component's package is
        // checked, not its class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was sent to WeChat", intent);
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    @Test
    public void payCarriesTheOrderAndExtData() {
        // With 570425345, isSupportWXPay is true; the next test shows that one less is refused.
        installWeChat(570425345);
        WXPay wxPay = new WXPay(activity, "wx123");
        assertTrue(wxPay.isSupportWXPay());
        WXPayReq order = new WXPayReq();
        order.appid = "wx123";
        order.partnerid = "p1";
        order.prepayid = "pre1";
        order.packageValue = "Sign=WXPay";
        order.noncestr = "n1";
        order.timestamp = "1700000000";
        order.sign = "s1";
        // The second argument ends up in the request's extData, as the last assert checks.
        wxPay.pay(order, "order-42");

        // fromBundle decodes the extras the SDK wrote, so every field is compared after a full
        // round trip through the intent.
        PayReq sent = new PayReq();
        sent.fromBundle(sentToWeChat());
        assertEquals("wx123", sent.appId);
        assertEquals("p1", sent.partnerId);
        assertEquals("pre1", sent.prepayId);
        assertEquals("Sign=WXPay", sent.packageValue);
        assertEquals("n1", sent.nonceStr);
        assertEquals("1700000000", sent.timeStamp);
        assertEquals("s1", sent.sign);
        assertEquals("order-42", sent.extData);
    }

    @Test
    public void payNeedsAnInstalledWeChatRecentEnough() {
        // Pay is unsupported with no WeChat package at all, and also with version 570425344, one
        // below the version used for paying.
        assertFalse(new WXPay(activity, "wx123").isSupportWXPay());
        installWeChat(570425344);
        assertFalse(new WXPay(activity, "wx123").isSupportWXPay());
    }

    @Test
    public void webpageShareGoesToTheTimelineWithTheSlogan() {
        installWeChat(570425345);
        // No thumbnail is passed, yet thumbData must not be empty, so the helper supplies its own.
        // The description must be the app's slogan string rather than anything the caller gave.
        WxShareUtil.shareWebpage(activity, ShareType.TIMELINE, "Mock exam", "https://m.example/exam");

        SendMessageToWX.Req sent = new SendMessageToWX.Req();
        sent.fromBundle(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("Mock exam", sent.message.title);
        assertEquals(activity.getString(R.string.platform_app_slogan_notice), sent.message.description);
        assertEquals("https://m.example/exam", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertTrue(sent.message.thumbData.length > 0);
    }

    @Test
    public void miniProgramShareGoesToAChat() {
        // The mini-program share must be accepted with this version, since the request is expected
        // to arrive.
        installWeChat(0x26080000);
        // A 500 by 400 bitmap is passed as the thumbnail; the test checks only that some thumbData
        // arrives, not its size.
        Bitmap thumb = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        // With true as the last argument the request goes to WXSceneSession, as asserted below.
        WxShareUtil.shareMiniProgram(activity, "Daily quiz", "pages/quiz?id=7", "gh_abc", thumb, true);

        SendMessageToWX.Req sent = new SendMessageToWX.Req();
        sent.fromBundle(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("Daily quiz", sent.message.title);
        WXMiniProgramObject mini = (WXMiniProgramObject) sent.message.mediaObject;
        // userName and path are checked with startsWith, so the helper may append to them.
        assertTrue(mini.userName.startsWith("gh_abc"));
        assertTrue(mini.path.startsWith("pages/quiz"));
        assertTrue(sent.message.thumbData.length > 0);
    }
}
