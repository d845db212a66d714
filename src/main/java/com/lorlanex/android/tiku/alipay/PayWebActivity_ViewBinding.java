/*
 * Binds PayWebActivity's title bar, web view and error page for ButterKnife: the two-argument
 * constructor looks up each view by id under the given root and writes it into the activity's
 * fields, and unbind nulls them all after clearing its own target.
 */
package com.lorlanex.android.tiku.alipay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.ui.CryErrorPage;

/**
 * Fills and clears PayWebActivity's view fields for ButterKnife by resource id.
 */
public class PayWebActivity_ViewBinding implements Unbinder {
  private PayWebActivity target;

  @UiThread
  public PayWebActivity_ViewBinding(PayWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayWebActivity_ViewBinding(PayWebActivity target, View source) {
    // findRequiredViewAsType throws if an id is missing or its view is of another type, so the
    // layout must hold all five views.
    this.target = target;
    target.mTvArrowTitle = Utils.findRequiredViewAsType(source, R.id.title_back_view, "field 'mTvArrowTitle'", TextView.class);
    target.mCloseTitle = Utils.findRequiredViewAsType(source, R.id.title_close_view, "field 'mCloseTitle'", TextView.class);
    target.mTvMiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'mTvMiddleTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.mErrorPage = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'mErrorPage'", CryErrorPage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWebActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields so that a second unbind hits the check above and
    // throws instead of running again.
    this.target = null;

    target.mTvArrowTitle = null;
    target.mCloseTitle = null;
    target.mTvMiddleTitle = null;
    target.webView = null;
    target.mErrorPage = null;
  }
}
