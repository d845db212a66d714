/*
 * Receives the WeChat payment result: onCreate hands the launching intent to the SDK, which calls
 * back onResp on this activity. onResp shows a toast, posts a PayMessage on the default EventBus
 * for success or failure, and then finishes.
 */
package com.android.tiku.jijinzige.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lorlanex.android.tiku.Constants;
import com.lorlanex.android.tiku.common.message.PayMessage;
import com.lorlanex.android.tiku.utils.LogUtils;
import com.lorlanex.android.tiku.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("wx entryActivity onCreate ");
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        // Passing this as the handler means the SDK delivers the parsed request or response to
        // onReq or onResp below.
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.i("wx handler onReq: " + req.toString());
	}

	/**
	 * 处理微信支付结果，成功或失败时通过EventBus发送PayMessage
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogUtils.i("wx handler onResp: " + "str=" + resp.errStr + ", code=" + resp.errCode);
		// Only ERR_OK and -1 post a PayMessage. A user cancel and any other code only show a
		// toast, so EventBus subscribers get no event for them.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.showLong(getApplicationContext(), "支付成功");
			PayMessage payMessage = new PayMessage(PayMessage.Type.WX_PAY_SUCCESS);
			EventBus.getDefault().post(payMessage);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showLong(getApplicationContext(), "取消支付");
			break;
		case -1:
			ToastUtils.showLong(getApplicationContext(), "支付失败");
			// This reuses payMessage declared in the ERR_OK case, because all cases of a switch
			// share one scope.
			payMessage = new PayMessage(PayMessage.Type.WX_PAY_FAIL);
			EventBus.getDefault().post(payMessage);
			break;
		default:
			ToastUtils.showLong(getApplicationContext(), "未知错误");
			break;
		}
		// Runs for every result code, so this activity closes after handling a response.
		finish();
	}

}
