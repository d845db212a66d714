/*
 * Gives web pages shown by the base web view activity the app's identity. onCreate puts the device
 * token, app name, version name and the literal os value "android" into a PackingPayInfo. It then
 * registers a JsObject under the JavaScript name injectObject, so page scripts can call
 * injectObject.appInfo() and get the data as a JSON string.
 */
package com.lorlanex.android.tiku.alipay;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.lorlanex.android.platform.base.Manifest;
import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.common.base.BaseWebViewActivity;

public class PackingPayWebActivity extends BaseWebViewActivity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.addJavascriptInterface(new JsObject(new Gson(), new PackingPayInfo(
				TikuApp.deviceToken, Manifest.getAppName(this), Manifest.getVersionName(this), "android")), "injectObject");
	}

	static final class JsObject {
		private Gson gson;
		private PackingPayInfo payInfo;

		public JsObject(Gson gson,  PackingPayInfo payInfo) {
			this.gson = gson;
			this.payInfo = payInfo;
		}

		@JavascriptInterface
		public String appInfo() {
			// Gson uses the public field names as keys, so the JSON holds appId, appName,
			// appVersion and os, not the lower-case names that toString prints.
			return payInfo == null ? null : gson.toJson(payInfo);
		}
	}

	static final class PackingPayInfo {
		public String appId;
		public String appName;
		public String appVersion;
		public String os;

		public PackingPayInfo(String appId, String appName, String appVersion, String os) {
			this.appId = appId;
			this.appName = appName;
			this.appVersion = appVersion;
			this.os = os;
		}

		@Override public String toString() {
			return "PackingPayInfo{"
					+ "appid='"
					+ appId
					+ '\''
					+ ", appname='"
					+ appName
					+ '\''
					+ ", appversion='"
					+ appVersion
					+ '\''
					+ ", os='"
					+ os
					+ '\''
					+ '}';
		}
	}
}
