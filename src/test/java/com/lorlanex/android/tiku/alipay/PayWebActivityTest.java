/*
 * Tests the pay web pages, their JavaScript bridges, and the Alipay and WeChat callbacks against a
 * MockWebServer. setUp points UserDataApiFactory at the server, saves user 7 with passport "tok",
 * sets the WeChat app id, app key and device token statics, and registers this object on EventBus
 * so posted PayMessage events collect in posted. Every activity goes through start, so tearDown
 * can pause, stop and destroy each one before it resets PayTask's test answer and stops the
 * server. clickOrder queues one answer, sends an order URL through the page's WebViewClient, and
 * polls until a toast, a dialog, a newly loaded URL or a started activity shows; each test then
 * asserts on whichever one it expects.
 */
package com.lorlanex.android.tiku.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.android.tiku.jijinzige.wxapi.WXPayEntryActivity;
import com.lorlanex.android.platform.WeChatTest;
import com.lorlanex.android.platform.base.BaseConstant;
import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.common.message.PayMessage;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tiku.user.UserDataApiFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The pay page as AppRedirecter and the pay links open it. Robolectric's WebView loads nothing, so
 * the page's own calls (title, alert, a click on an order link) are made here through its clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatTest.ShadowWXApiImplComm.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class PayWebActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Controllers of every activity started here, kept so tearDown can walk each through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Filled by onEvent, which EventBus finds by its name once register(this) has run in setUp.
     */
    private final List<PayMessage> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        UserDataApiFactory.getInstance().init(new OkHttpClient(), "127.0.0.1:" + server.getPort(), "ua",
                "dev", "brand", 2, "4.4.3", "{}", "tiku", "key", "id");
        User user = new User();
        user.UserId = 7;
        user.Passport = "tok";
        UserHelper.saveUser(RuntimeEnvironment.getApplication(), user);
        // These statics show up later: wx123 in the wxOrderInfo body and the PayReq appId, "tiku"
        // as _appid, and dev-1 as the packing page's appId.
        BaseConstant.WX_APP_ID = "wx123";
        TikuApp.appKey = "tiku";
        TikuApp.deviceToken = "dev-1";
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        // Setting null goes back to the default PayTask answer, which the Alipay test expects as
        // the unpaid case.
        PayTask.setAnswerForTest(null);
        server.shutdown();
    }

    /**
     * Must stay public and named onEvent for EventBus to deliver PayMessage posts here.
     */
    public void onEvent(PayMessage message) {
        posted.add(message);
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * The "type" extra picks the page. Types 0 and 1 build their URL from the user's token and
     * ignore "url", while 3 loads the given URL with the app's parameters appended.
     */
    private PayWebActivity payPage(int type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebActivity.class);
        return start(PayWebActivity.class, intent.putExtra("type", type).putExtra("url", url));
    }

    private static ShadowWebView page(PayWebActivity activity) {
        return shadowOf(activity.webView);
    }

    /** Clicks an order link of the page and waits for the page or a toast to answer. */
    private RecordedRequest clickOrder(final PayWebActivity activity, String chId, String answer) throws Exception {
        // The answer is queued before the click because the order request goes out as soon as the
        // link is intercepted. Toasts and dialogs are reset so an earlier one does not end the
        // wait at once.
        server.enqueue(new MockResponse().setBody(answer));
        ShadowToast.reset();
        ShadowDialog.reset();
        final String before = page(activity).getLastLoadedUrl();
        // Called directly, as the WebView would for a link. orderCode 42 goes into the request
        // body, and chId picks the pay channel.
        page(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                server.url("/order?orderCode=42&chId=" + chId).toString());
        // Blocks until the order request reaches the server.
        RecordedRequest request = server.takeRequest();
        boolean done = false;
        // Up to 200 rounds of 20 ms, about 4 s, with no failure on timeout; the caller's
        // assertions then report what did or did not happen.
        for (int i = 0; i < 200 && !done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // peekNextStartedActivity leaves the intent in place, so the WeChat test can still
            // take it with getNextStartedActivity.
            done = ShadowToast.shownToastCount() > 0 || ShadowDialog.getLatestDialog() != null
                    || !before.equals(page(activity).getLastLoadedUrl())
                    || shadowOf(activity).peekNextStartedActivity() != null;
        }
        return request;
    }

    /** Calls a bridge method as the WebView does, on a thread of its own, then runs the main looper. */
    private static void callFromThePagesThread(final Object bridge, final String method) throws Exception {
        // A one-slot array carries the error out of the lambda, which can only use effectively
        // final locals.
        final Throwable[] thrown = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                // The method is looked up as public with no arguments and run on a separate
                // thread, so the bridge has to post its UI work to the main thread, which idle()
                // below runs.
                bridge.getClass().getMethod(method).invoke(bridge);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        // join comes before idle so every runnable the bridge posts is already queued, and an
        // error is rethrown naming the method.
        page.join();
        if (thrown[0] != null) {
            throw new AssertionError(method, thrown[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLoadsWithAppParamsAndItsTitleBackCloseAlertAndBridgeWork() throws Exception {
        String url = server.url("/pay/page?id=1").toString();
        PayWebActivity activity = payPage(3, url);
        // The app's parameters are joined with "&" because the URL already has a query. The _t
        // value is not checked, only the prefix up to it.
        assertTrue(page(activity).getLastLoadedUrl().startsWith(url + "&_appid=tiku&_os=1&_v=4.4.3&_t="));

        page(activity).getWebChromeClient().onReceivedTitle(activity.webView, "收银台");
        assertEquals("收银台", activity.mTvMiddleTitle.getText().toString());

        // Passing a null JsResult is enough for the page to show its own AlertDialog with the
        // message.
        page(activity).getWebChromeClient().onJsAlert(activity.webView, url, "库存不足", null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());

        PayWebActivity.AppInfo bridge = (PayWebActivity.AppInfo) page(activity).getJavascriptInterface("injectObject");
        assertTrue(bridge.appInfo(), bridge.appInfo().contains("\"os\":\"android\""));
        callFromThePagesThread(bridge, "hideBackButton");
        assertEquals(View.INVISIBLE, activity.mTvArrowTitle.getVisibility());
        // "showBackButto" is the bridge method's name as it stands, and it makes the arrow visible
        // again.
        callFromThePagesThread(bridge, "showBackButto");
        assertEquals(View.VISIBLE, activity.mTvArrowTitle.getVisibility());

        // With a back history the arrow calls goBack once. Without one it finishes the page, and
        // on a type 2 page the close title finishes it too.
        page(activity).setCanGoBack(true);
        activity.mTvArrowTitle.performClick();
        assertEquals(1, page(activity).getGoBackInvocations());
        page(activity).setCanGoBack(false);
        activity.mTvArrowTitle.performClick();
        assertTrue(activity.isFinishing());
        PayWebActivity other = payPage(2, url);
        other.mCloseTitle.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void cartAndWeChatPagesCarryTheUsersToken() {
        // The cart (type 0) and WeChat pay (type 1) URLs carry zaltenex_token=tok from the user
        // saved in setUp. The pay URL's id=null is asserted as is.
        String cart = page(payPage(0, null)).getLastLoadedUrl();
        assertTrue(cart, cart.startsWith("https://mapp.lorlanex.com/qbox/android/cart/index?zaltenex_token=tok&exam=qbox_"));
        String pay = page(payPage(1, null)).getLastLoadedUrl();
        assertTrue(pay, pay.startsWith("https://mapp.lorlanex.com/qbox/android/cart/pay?zaltenex_token=tok&id=null&_appid="));
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestSetsTheAnswer() throws Exception {
        PayWebActivity activity = payPage(3, server.url("/pay/page").toString());
        // The Zfb channel posts token and orderCode to /pay/aliOrderInfo. With no test answer,
        // PayTask's result leads to the failure toast and to Order.aliPayRes(4000) loaded into the
        // page.
        RecordedRequest request = clickOrder(activity, "Zfb", "{\"status\":{\"code\":0},\"data\":\"biz=42&sign=s\"}");
        assertEquals("/pay/aliOrderInfo", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("token=tok") && body.contains("orderCode=42"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:Order.aliPayRes(4000)", page(activity).getLastLoadedUrl());

        // With status 8000 only the "支付结果确认中" toast shows.
        PayTask.setAnswerForTest("resultStatus={8000};memo={};result={}");
        clickOrder(activity, "Zfb", "{\"status\":{\"code\":0},\"data\":\"biz=42\"}");
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());

        // Status 9000 shows a dialog. Its positive button posts PAY_SUCCESS and tells the page
        // 9000, and it is the first PayMessage in posted.
        PayTask.setAnswerForTest("resultStatus={9000};memo={};result={signed}");
        clickOrder(activity, "Zfb", "{\"status\":{\"code\":0},\"data\":\"biz=42\"}");
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayMessage.Type.PAY_SUCCESS, posted.get(0).type);
        assertEquals("javascript:Order.aliPayRes(9000)", page(activity).getLastLoadedUrl());

        // A status 500 from the order endpoint gives the "加载失败" toast before PayTask is reached.
        clickOrder(activity, "Zfb", "{\"status\":{\"code\":500}}");
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Installs a package named com.tencent.mm with the two meta-data entries the WeChat SDK reads:
     * its open SDK version and its pay entry class.
     */
    private void installWeChat(int sdkVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkVersion);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void weChatPayNeedsWeChatInstalledAndRecentThenSendsTheOrder() throws Exception {
        String order = "{\"status\":{\"code\":0},\"data\":{\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"17\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}}";
        PayWebActivity activity = payPage(3, server.url("/pay/page").toString());
        RecordedRequest request = clickOrder(activity, "Weixin", order);
        assertEquals("/pay/wxOrderInfo", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("wxAppId=wx123"));
        // Without that package the order still goes out, carrying wxAppId=wx123, and then the
        // "没有安装微信" toast shows.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // One below PAY_SUPPORTED_SDK_INT is refused with a toast, while exactly that version
        // sends the pay request as an intent to com.tencent.mm.
        installWeChat(Build.PAY_SUPPORTED_SDK_INT - 1);
        clickOrder(activity, "Weixin", order);
        assertEquals("微信版本不支持微信支付", ShadowToast.getTextOfLatestToast());

        installWeChat(Build.PAY_SUPPORTED_SDK_INT);
        clickOrder(activity, "Weixin", order);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        // Joined with "|" so a single assertion checks every field: appId comes from WX_APP_ID and
        // the rest from the order answer.
        assertEquals("wx123|p1|pre1|n1|17|Sign=WXPay|s1", req.appId + "|" + req.partnerId + "|" + req.prepayId
                + "|" + req.nonceStr + "|" + req.timeStamp + "|" + req.packageValue + "|" + req.sign);
    }

    /** The intent that WeChat starts its pay entry with, carrying a response with this code. */
    private static Intent fromWeChat(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content "pay", the SDK version and the package are passed again, unchanged, to the
        // checksum call below, so the extras and the checksum agree.
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", Build.PAY_SUPPORTED_SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm");
        // the SDK's own checksum of the message, as WeChat computes it
        return intent.putExtra("_mmessage_checksum", (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, "pay", Build.PAY_SUPPORTED_SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void weChatsCallbackToastsFinishesAndThePageTellsItsScript() throws Exception {
        PayWebActivity activity = payPage(3, server.url("/pay/page").toString());
        // WeChat answers <app package>.wxapi.WXPayEntryActivity
        Intent answer = fromWeChat(0).setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
        // The package-relative name resolves to an alias whose targetActivity is
        // WXPayEntryActivity, which is then started as the response's receiver.
        ActivityInfo entry = activity.getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertEquals(WXPayEntryActivity.class.getName(), entry.targetActivity);
        // The entry finishes itself after handling. errCode 0 gives the "支付成功" toast and
        // Order.wXpayRes(0) loaded into the pay page, which is still open.
        assertTrue(start(Class.forName(entry.targetActivity).asSubclass(Activity.class), answer).isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:Order.wXpayRes(0)", page(activity).getLastLoadedUrl());

        // errCode -1 gives "支付失败" and wXpayRes(-1). For -2 only the "取消支付" toast is checked, and
        // the three callbacks leave two PayMessages in posted.
        start(WXPayEntryActivity.class, fromWeChat(-1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:Order.wXpayRes(-1)", page(activity).getLastLoadedUrl());

        start(WXPayEntryActivity.class, fromWeChat(-2));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(2, posted.size());
    }

    @Test
    public void packingPayPageGivesItsScriptTheDeviceToken() {
        String url = server.url("/packing").toString();
        // The packing page loads its URL exactly as given, with no parameters appended.
        PackingPayWebActivity activity = start(PackingPayWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackingPayWebActivity.class).putExtra("url", url));
        // The WebView is found as the first child of the content view, and its bridge reports the
        // device token dev-1 as appId.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String info = ((PackingPayWebActivity.JsObject) shadowOf(web).getJavascriptInterface("injectObject")).appInfo();
        assertTrue(info, info.contains("\"appId\":\"dev-1\"") && info.contains("\"os\":\"android\""));
    }

    @Test
    public void payResultTakesResultAndStatusFromTheirOwnEntries() {
        // Entries are key={value} pairs split on ";", and each field is taken from its own key
        // whatever the order, so "9000|ok|signed" holds even though result comes first.
        PayResult r = new PayResult("result={signed};resultStatus={9000};memo={ok}");
        assertEquals("9000|ok|signed", r.getResultStatus() + "|" + r.getMemo() + "|" + r.getResult());
    }
}
