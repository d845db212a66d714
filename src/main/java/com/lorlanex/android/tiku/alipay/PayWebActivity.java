/*
 * Hosts a payment web page and links it to the Alipay and WeChat SDKs. onCreate reads the "type"
 * and "url" extras, and loadPayPage picks the start URL, adds app parameters, sets up the WebView
 * and registers the injectObject script bridge. Page links that contain orderCode and chId are
 * stopped in shouldOverrideUrlLoading and go through handleOrderUrl and payByChannel, which fetch
 * order info and start either WXPay.sendPay or startAliPay. The Alipay result comes back as an
 * SDK_PAY_FLAG message to handleUIMessage, and WeChat outcomes arrive as PayMessage events in
 * onEventMainThread; both paths end by calling the page's Order functions.
 */
package com.lorlanex.android.tiku.alipay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lorlanex.android.platform.base.Manifest;
import com.lorlanex.android.tiku.Constants;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.common.base.BaseActivity;
import com.lorlanex.android.tiku.common.message.PayMessage;
import com.lorlanex.android.tiku.common.ui.CryErrorPage;
import com.lorlanex.android.tiku.dataloader.UserDataLoader;
import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.utils.ActUtils;
import com.lorlanex.android.tiku.utils.DialogUtil;
import com.lorlanex.android.tiku.utils.HiidoUtil;
import com.lorlanex.android.tiku.utils.LogUtils;
import com.lorlanex.android.tiku.utils.PropertiesUtils;
import com.lorlanex.android.tiku.utils.StringUtils;
import com.lorlanex.android.tiku.utils.ToastUtils;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.connection.NetUtils;
import com.lorlanex.android.tiku.utils.local_log.LocalLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yy.android.educommon.log.YLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebActivity extends BaseActivity {

    /**
     * Values of the "type" extra; loadPayPage switches on them to choose which URL to load first.
     */
    private static final int PAY_TYPE_SHOP_CART_2_14_4 = 0;
    private static final int PAY_TYPE_WECHAT_PAY_2_14_4 = 1;
    private static final int PAY_TYPE_APP_PAY = 2;
    private static final int PAY_TYPE_COMMON = 3;

    /**
     * Message codes sent to uiHandler and handled in handleUIMessage; startAliPay posts
     * SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();

    @BindView(R.id.title_back_view) TextView mTvArrowTitle;
    @BindView(R.id.title_close_view) TextView mCloseTitle;
    @BindView(R.id.tv_middle_title) TextView mTvMiddleTitle;
    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.error_page) CryErrorPage mErrorPage;
    private final Integer[] errorCodes = new Integer[] { -2, -8 };
    private IWXAPI wxApi;

    private int payType;
    private final int defaultPayType = PAY_TYPE_APP_PAY;
    /**
     * Holds the raw "url" extra; getPayUrl returns it for the app-pay type.
     */
    private String url;
    private WXPay wxPay;
    private int pageIndex = 0;
    private String lastUrl = "";
    private String pendingUrl = "";
    ProgressBar progressBar;
    /**
     * Holds the query parameters of the latest order link, plus token and, for WeChat, wxAppId.
     * handleOrderUrl clears and refills it, so keys from an earlier order never carry over, and
     * payByChannel passes it to the loader.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Set at the end of onCreate; startAliPay posts to it, so it must exist before any Alipay
     * payment starts.
     */
    private BaseActivity.UIHandler uiHandler;

    /**
     * 跳过继续返回时想要跳过的一步
     */
    private boolean skipHistoryStep = false;

    /**
     * Handles messages posted to uiHandler after the base class has seen them.
     */
    @Override
    protected void handleUIMessage(Activity act, Message msg) {
        super.handleUIMessage(act, msg);
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj is the raw string that PayTask.pay returned in startAliPay.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultInfo,"9000")) {
                    // The Runnable given to the dialog posts PAY_SUCCESS, which this activity
                    // receives in onEventMainThread, and reports to the page through
                    // Order.aliPayRes(9000).
                    DialogUtil.showAlertDialog(PayWebActivity.this,"提示","支付成功","确定", null, new Runnable() {
                        @Override
                        public void run() {
                            //上报支付成功事件
                            PayMessage message = new PayMessage(PayMessage.Type.PAY_SUCCESS);
                            EventBus.getDefault().post(message);
                            YLog.info(this, "alipay success");
                            webView.loadUrl("javascript:Order.aliPayRes(9000)");
                        }
                    }, null);
                } else if (TextUtils.equals(resultInfo,"8000")){
                    // Status 8000 only shows a toast; the page is not called, so it gets no result
                    // in this case.
                    Toast.makeText(PayWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other status is passed to the page as written, e.g. a status X becomes
                    // Order.aliPayRes(X). A null status, from an empty or unparsable result,
                    // becomes Order.aliPayRes(null).
                    Toast.makeText(PayWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    //发送状态给h5
                    webView.loadUrl("javascript:Order.aliPayRes(" + resultInfo + ")");
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                Toast.makeText(PayWebActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds two page-callable methods to the inherited appInfo() that show or hide the title back
     * arrow. Scripts must call them by these exact names, including showBackButto.
     */
    private class CommonJSInterface extends AppInfo {
        public CommonJSInterface(Gson gson, PayAppInfo payInfo) {
            super(gson, payInfo);
        }

        @JavascriptInterface
        public void showBackButto() {
            YLog.info(this, "js call showBackButto");
            // 页面脚本在后台线程调用, 视图只能在主线程改
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTvArrowTitle != null){
                        mTvArrowTitle.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideBackButton() {
            YLog.info(this, "js call hideBackButton");
            // 页面脚本在后台线程调用, 视图只能在主线程改
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTvArrowTitle != null){
                        mTvArrowTitle.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The network check runs only once. With no connection loadPayPage never runs, so no URL,
        // client or script bridge is set up and only the error page shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main);
        ButterKnife.bind(this);
        View progress = findViewById(R.id.progessbar);
        if (progress != null) {
            progressBar = (ProgressBar) progress;
        }

        initTitleListeners();

        Intent intent = getIntent();
        // A missing "type" extra gives 0, the shop cart page.
        payType = intent.getIntExtra("type", PAY_TYPE_SHOP_CART_2_14_4);
        url = intent.getStringExtra("url");
        if (NetUtils.isNetConnected(this)) {
            loadPayPage();
        } else {
            showErrorPage(R.string.common_no_net);
        }
        // Registered here and unregistered in onDestroy, so onEventMainThread receives PayMessage
        // events only while the activity exists.
        EventBus.getDefault().register(this);
        uiHandler = new UIHandler(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from calling loadUrl on the destroyed WebView.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * The back arrow follows the same history rule as the hardware back key set up in loadPayPage,
     * but finishes the activity when there is no history left. The close view always finishes.
     */
    private void initTitleListeners(){
        mTvArrowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (webView.canGoBack()){
                    webView.goBack();
                    // After an intercepted link a second goBack is issued, then the flag is
                    // cleared, so only one back press takes the extra step.
                    if (skipHistoryStep) {
                        webView.goBack();
                        skipHistoryStep = false;
                    }
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCloseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void loadPayPage() {
        // wxPay is created first because getWxPayUrl in the switch calls wxPay.buildPayUrl, and
        // payByChannel later sends WeChat requests through it.
        wxPay = new WXPay(WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID));
        // This local url hides the field that holds the "url" extra.
        String url;
        switch (payType) {
            case PAY_TYPE_SHOP_CART_2_14_4:
                // The union channel builds its cart URL from a separate stored second category.
                if (Manifest.getChannel(getApplicationContext()).equals("union")) {
                    url = getUnionCartUrl();
                } else {
                    url = getCartUrl();
                }
                break;
            case PAY_TYPE_WECHAT_PAY_2_14_4:
                url = getWxPayUrl();
                break;
            // getPayUrl returns the "url" extra, so the app-pay, common and unknown types all load
            // the same URL from the intent.
            case PAY_TYPE_APP_PAY:
                url = getPayUrl();
                break;
            case PAY_TYPE_COMMON:
                url = getIntent().getStringExtra("url");
                break;
            default:
                url = getIntent().getStringExtra("url");
                break;
        }
        // Only null stops here, e.g. when the "url" extra is missing for the types that use it.
        if (url == null) {
            showErrorPage(R.string.common_no_content);
            return;
        }
        url = appendAppParams(url);
        Log.d("pay", "pay----------------" + url);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // lastUrl keeps the last URL whose load started, and pageIndex goes back to 0 only
                // when a different URL starts.
                if (!lastUrl.equals(url)) {
                    lastUrl = url;
                    pageIndex = 0;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted link sets the flag, so the next back press skips one extra
                // history entry.
                skipHistoryStep = true;
                Log.e("zaltenex", "-------------" + url);
                LocalLog.d(this, "shouldOverrideUrlLoading url=" + url);
                //拦截下载APP
                if (url.contains("orderCode") && url.contains("chId")) {
                    // Both substrings may appear anywhere in the URL. Such links are not loaded,
                    // so the page stays where it is and the payment flow starts instead.
                    handleOrderUrl(url);
                } else if(url.endsWith(".apk")) {
                    // .apk links are opened in the external browser and are also loaded in this
                    // WebView.
                    ActUtils.toBrowserApp(PayWebActivity.this, url);
                    view.loadUrl(url);
                } else {
                    // All other links are counted as an Activate_1 event in both analytics tools
                    // and loaded here by hand, because returning true stops the WebView from
                    // loading them itself.
                    MobclickAgent.onEvent(PayWebActivity.this, "Activate_1");
                    HiidoUtil.onEvent(PayWebActivity.this, "Activate_1");
                    view.loadUrl(url);
                }
                return true;
            }

            // Both error overloads do nothing, so the error page appears only when offline or when
            // no URL was found.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvMiddleTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null)
                    return;

                // Below 100 the bar shows the progress value; at 100 it is hidden.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Returning true makes the page's alert wait on this dialog, so every button path ends
            // in confirm or cancel on the JsResult. The dialog is not cancelable, so the cancel
            // listener runs only if code cancels it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.e("zaltenex", "onJsAlert--------" + url + "---" + message);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only back-key presses that the WebView can serve from history are used here and
                // return true. Every other key, and back with no history, returns false so the
                // activity handles it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            if (skipHistoryStep) {
                                webView.goBack();
                                skipHistoryStep = false;
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // The bridge gets the manifest app id as appid, together with app name, version name and
        // os "android".
        CommonJSInterface jsInterface = new CommonJSInterface(new Gson(), new PayAppInfo(Manifest.getAppId(this),
            Manifest.getAppName(this), Manifest.getVersionName(this), "android"));
        LogUtils.d(this, jsInterface.appInfo());

        webView.addJavascriptInterface(jsInterface, "injectObject");
    }

    /**
     * Wraps the IWXAPI created in loadPayPage. It builds the WeChat cart pay URL for the start
     * page and turns server order JSON into a PayReq that it sends.
     */
    class WXPay {
        private IWXAPI api;

        public WXPay(IWXAPI api) {
            this.api = api;
        }

        private String buildPayUrl(String token, String orderId) {
            // Example: token t and order 42 give .../cart/pay?zaltenex_token=t&id=42.
            return "https://mapp.lorlanex.com/qbox/android/cart/pay?zaltenex_token=" + token + "&id=" + orderId;
        }

        /**
         * sendReq is called only if buildPayReq reads every field; a JSONException goes to the
         * caller before anything is sent.
         */
        public void sendPay(JSONObject jsonObj) throws JSONException {
            showLoading();
            api.sendReq(buildPayReq(jsonObj));
        }

        /**
         * 通过拼接好的微信payReq json，生成payReq
         * */
        private PayReq buildPayReq(JSONObject jsonObj) throws JSONException {
            PayReq payReq = new PayReq();
            // appId comes from the constant, not the JSON. Every other field must be present under
            // its lower-case key, or getString throws JSONException.
            payReq.appId = Constants.WX_APP_ID;
            payReq.partnerId = jsonObj.getString("partnerid");
            payReq.prepayId = jsonObj.getString("prepayid");
            payReq.nonceStr = jsonObj.getString("noncestr");
            payReq.timeStamp = jsonObj.getString("timestamp");
            payReq.packageValue = jsonObj.getString("package");
            payReq.sign = jsonObj.getString("sign");
            // checkArgs is only logged; the request is returned and sent even when the check
            // fails.
            LogUtils.i("buildPayReq(), wx PayReq checkArgs " + payReq.checkArgs());
            return payReq;
        }
    }

    private String getWxPayUrl() {
        // Uses the stored user passport and the "orderId" extra.
        return wxPay.buildPayUrl(UserHelper.getUserPassport(this), getIntent().getStringExtra("orderId"));
    }

    private String appendAppParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            String appParams = "_appid=" + TikuApp.appKey + "&_os=1&_v="
                + "4.4.3" + "&_t=" + String.valueOf(System.currentTimeMillis());
            if (url.contains("?")) {
                url = url + "&" + appParams;
            } else {
                url = url + "?" + appParams;
            }
        }
        return url;
    }

    /**
     * second_category and category_name are parallel comma lists matched by index. With a,b and
     * x,y and a current second category b, the exam is y. With no category_name, or no match, the
     * exam falls back to qbox_ plus the current second category.
     */
    @Nullable
    private String getCartUrl() {
        Properties prop = PropertiesUtils.getInstance().getProperties(this, Constants.PROPERTIES_FILE_NAME);
        String secondCategoryNames = prop.getProperty(PropertiesUtils.getInstance().getPrefix() + "second_category");
        String[] secondCategories = secondCategoryNames.split(",");
        String categoryNames = prop.getProperty(PropertiesUtils.getInstance().getPrefix() + "category_name");
        String[] categoryArr = null;
        if (!TextUtils.isEmpty(categoryNames)) {
            categoryArr = categoryNames.split(",");
        }
        String currSecond = EduPrefStore.getInstance().getSecondCategory(this);
        String cartUrl = "";
        if(categoryArr==null){
            cartUrl = "https://mapp.lorlanex.com/qbox/android/cart/index?zaltenex_token=" + UserHelper.getUser(this).Passport +
                "&exam=" + "qbox_" + currSecond;
            LogUtils.d(this, "payWeb url= " + cartUrl);
            return cartUrl;
        } else if(categoryArr.length<1){
            return "";
        }
        else{
            for (int i = 0; i < secondCategories.length; i++) {
                LogUtils.d(this, "secondCategory[i]=" + secondCategories[i] + ", currSecond=" + currSecond);
                if (secondCategories[i].equals(currSecond)) {
                    cartUrl = "https://mapp.lorlanex.com/qbox/android/cart/index?zaltenex_token=" + UserHelper.getUser(this).Passport +
                        "&exam=" + categoryArr[i];
                    if (!TextUtils.isEmpty(cartUrl))
                        return cartUrl;
                }
            }
            if (TextUtils.isEmpty(cartUrl)) {
                cartUrl = "https://mapp.lorlanex.com/qbox/android/cart/index?zaltenex_token=" + UserHelper.getUser(this).Passport +
                    "&exam=" + "qbox_" + currSecond;
                LogUtils.d(this, "payWeb url= " + cartUrl);
                return cartUrl;
            }
        }
        return "";
    }

    /**
     * The union channel always uses qbox_ plus its own stored second category, with no property
     * lookup.
     */
    private String getUnionCartUrl() {
        String currSecond = EduPrefStore.getInstance().getUnionSecondCategory(this);
        String cartUrl = "https://mapp.lorlanex.com/qbox/android/cart/index?zaltenex_token=" + UserHelper.getUser(this).Passport +
            "&exam=" + "qbox_" + currSecond;
        return cartUrl;
    }

    /**
     * Hides the WebView so only the error page with the given text is visible.
     */
    private void showErrorPage(int stringResId) {
        mErrorPage.setErrorDest(getResources().getString(stringResId)).show(true);
        webView.setVisibility(View.GONE);
    }

    private void handleOrderUrl(String url) {
        params.clear();
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            // Empty keys and values are dropped, so ...?orderCode=123&chId= leaves no chId, and
            // the method logs and returns without paying even though the URL passed the contains
            // check.
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            String value = uri.getQueryParameter(key);
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            params.put(key, value);
        }
        // The token is added after the copy, so it replaces any token query parameter.
        params.put("token", UserHelper.getUser(this).Passport);
        if (!params.containsKey("chId")) {
            LogUtils.e(this, "未找到对应的支付平台");
            return;
        }

        String channel = params.get("chId");
        payByChannel(channel);
    }

    /**
     * 支付宝支付业务
     */
    public void startAliPay(final String orderInfo) {
        // PayTask.pay returns its result string only when the Alipay flow ends, so it runs on a
        // new thread. The string is then sent back as an SDK_PAY_FLAG message for handleUIMessage.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayWebActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Channel names match exactly and are case-sensitive: Weixin fetches WeChat order info, Zfb
     * fetches Alipay order info, and any other value does nothing further.
     */
    private void payByChannel(String channel) {
        showLoading();
        switch (channel) {
            case "Weixin":
                // Only the WeChat request carries wxAppId, and it stays in params until the next
                // handleOrderUrl clears it.
                params.put("wxAppId", Constants.WX_APP_ID);
                UserDataLoader.getInstance().getWxPayOrderInfo(getApplicationContext(), this, new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object data) {
                        hideLoading();
                        // A null result hides loading and does nothing else.
                        if (data != null) {
                            String orderInfo = (String) data;
                            LogUtils.d("zaltenex", "get order info success(thirdPay), " + orderInfo);
                            // wxApi is created lazily and only used to check that WeChat is
                            // installed and new enough; the payment itself goes through wxPay's
                            // own IWXAPI.
                            if (wxApi == null) {
                                wxApi = WXAPIFactory.createWXAPI(PayWebActivity.this, Constants.WX_APP_ID);
                            }
                            if (!wxApi.isWXAppInstalled()) {
                                hideLoading();
                                ToastUtils.showShort(PayWebActivity.this, "没有安装微信");
                            } else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                hideLoading();
                                ToastUtils.showShort(PayWebActivity.this, "微信版本不支持微信支付");
                            } else {

                                try {
                                    LogUtils.d("zaltenex", "do wxPay");
                                    wxPay.sendPay(new JSONObject(orderInfo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Bad order JSON or a missing field is sent to this handler's
                                    // own onDataFail with DATA_FAIL, so the user sees the same
                                    // toast as for a load failure.
                                    onDataFail(DataFailType.DATA_FAIL);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType failType) {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(),
                                failType.getMessage());
                    }
                }, params);
                break;
            case "Zfb":
                UserDataLoader.getInstance().getAliPayOrderInfo(getApplicationContext(), this, new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object data) {
                        hideLoading();
                        if (data != null) {
                            final String orderInfo = (String) data;
                            LogUtils.d("zaltenex", "get order info success(thirdPay), then do AliPay-----------" + orderInfo);
                            // The order string is passed unchanged to startAliPay.
                            startAliPay(orderInfo);
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType failType) {
                        hideLoading();
                        ToastUtils.showShort(getApplicationContext(),
                                failType.getMessage());
                    }
                }, params);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * Gson reads these public fields in appInfo(), so the JSON keys are appid, appname, appversion
     * and os.
     */
    public static final class PayAppInfo {
        public String appid;
        public String appname;
        public String appversion;
        public String os;

        public PayAppInfo(String appid, String appname, String appversion, String os) {
            this.appid = appid;
            this.appname = appname;
            this.appversion = appversion;
            this.os = os;
        }

        @Override public String toString() {
            return "PayAppInfo{"
                + "appid='"
                + appid
                + '\''
                + ", appname='"
                + appname
                + '\''
                + ", appversion='"
                + appversion
                + '\''
                + ", os='"
                + os
                + '\''
                + '}';
        }
    }

    /**
     * 提供给web的内部类,用于获取app的基本信息
     */
    public static class AppInfo {
        private Gson gson;
        private PayAppInfo payInfo;

        public AppInfo(Gson gson, PayAppInfo payInfo) {
            this.gson = gson;
            this.payInfo = payInfo;
        }

        @JavascriptInterface
        public String appInfo() {
            // Returns null when no info was given; otherwise the info as a Gson JSON string.
            return payInfo == null ? null : gson.toJson(payInfo);
        }
    }

    /**
     * Returns the "url" extra read in onCreate, not the URL actually loaded with app parameters
     * added.
     */
    public String getPayUrl() {
        return url;
    }

    /**
     * EventBus calls this on the main thread while the activity is registered. PAY_SUCCESS comes
     * from the Alipay success path in handleUIMessage. WeChat outcomes are reported to the page as
     * Order.wXpayRes(0) or Order.wXpayRes(-1). Other types are ignored.
     */
    public void onEventMainThread(PayMessage event) {
        switch (event.type) {
            case PAY_SUCCESS://支付宝支付成功
                reportPayChannel("alipay");
                YLog.info(this, "onEventMainThread: alipay success");
                break;
            case WX_PAY_SUCCESS://微信支付成功
                reportPayChannel("wechatpay");
                webView.loadUrl("javascript:Order.wXpayRes(0)");
                YLog.info(this, "onEventMainThread: wechat pay success");
                break;
            case WX_PAY_FAIL:
                webView.loadUrl("javascript:Order.wXpayRes(-1)");
                YLog.info(this, "onEventMainThread: wechat pay failure");
                break;
        }
    }

    private void reportPayChannel(String channel) {
    }
}
