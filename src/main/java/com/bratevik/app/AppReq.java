/*
 * Turns app-id lists into subscription requests for one session id and sends them through the
 * shared AppContext; subscribing uses command 1.
 */
package com.bratevik.app;

import com.bratevik.outlet.SessRequest;

public class AppReq {
	AppContext mAppCtx;

	public AppReq(AppContext cli) {
		mAppCtx = cli;
	}

	// 订阅app
	void subscribeApps(int sid, int[] apps) {
		if (apps == null)
			return;
		SessRequest.SessAppSubcribeReq req = new SessRequest.SessAppSubcribeReq();
		req.mAppIds = apps;
		req.mCmd = 1;
		req.setSid(sid);
		mAppCtx.sendRequest(req);
	}
	
	// 取消订阅app，cancelAll时使用命令4，否则为3
	void cancelSubApps(int sid, int[] apps, Boolean cancelAll) {
		// A null id list is sent only when cancelling all; cancelAll must not be null, because it
		// is unboxed here.
		if (apps == null && !cancelAll)
			return;
		SessRequest.SessAppSubcribeReq req = new SessRequest.SessAppSubcribeReq();
		req.mAppIds = apps;
		req.setSid(sid);
		if (cancelAll)
			req.mCmd = 4;
		else
			req.mCmd = 3;
		mAppCtx.sendRequest(req);
	}
}
