/*
 * Launches in-app payment through the WeChat open SDK. The constructor creates an API handle for
 * the given app id and registers it. pay copies each field of a WXPayReq into an SDK PayReq and
 * sends it, and isSupportWXPay can be checked before paying.
 */
package com.lorlanex.android.platform.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {
    private IWXAPI mApi;
    private String mAppId;

    public WXPay(Activity activity, String appId) {
        mAppId = appId;
        mApi = WXAPIFactory.createWXAPI(activity, mAppId, false);
        mApi.registerApp(appId);
    }

    public void pay(WXPayReq wxPayReq) {
        // A null request is rejected with IllegalArgumentException before anything is sent.
        if (wxPayReq == null) {
            throw new IllegalArgumentException("WxPayReq is null");
        }
        PayReq request = new PayReq();
        request.appId = wxPayReq.appid;
        request.partnerId = wxPayReq.partnerid;
        request.prepayId = wxPayReq.prepayid;
        request.packageValue = wxPayReq.packageValue;
        request.nonceStr = wxPayReq.noncestr;
        request.timeStamp = wxPayReq.timestamp;
        request.sign = wxPayReq.sign;
        mApi.sendReq(request);
    }

    /**
     * Same field copy as the one-argument pay, plus extData set on the request.
     */
    public void pay(WXPayReq wxPayReq, String extData) {
        if (wxPayReq == null) {
            throw new IllegalArgumentException("WxPayReq is null");
        }
        PayReq request = new PayReq();
        request.appId = wxPayReq.appid;
        request.partnerId = wxPayReq.partnerid;
        request.prepayId = wxPayReq.prepayid;
        request.packageValue = wxPayReq.packageValue;
        request.nonceStr = wxPayReq.noncestr;
        request.timeStamp = wxPayReq.timestamp;
        request.sign = wxPayReq.sign;
        request.extData = extData;
        mApi.sendReq(request);
    }

    /**
     * 微信是否支持支付
     */
    public boolean isSupportWXPay() {
        // Needs WeChat installed and its reported support API level at or above this fixed
        // threshold.
        return mApi.isWXAppInstalled() && mApi.getWXAppSupportAPI() >= 570425345;
    }
}
