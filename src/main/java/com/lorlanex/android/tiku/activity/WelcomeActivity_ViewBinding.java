/*
 * Binds WelcomeActivity's flash picture view for ButterKnife: a constructor looks the view up by
 * id under the given root and stores it in the activity's field, and unbind clears that field
 * once, throwing on a second call.
 */
package com.lorlanex.android.tiku.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlanex.android.tiku.R;

/**
 * Fills and clears WelcomeActivity's view fields for ButterKnife by resource id.
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // With no root given, the window's decor view serves as the root, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;
    target.mIvFlashPic = Utils.findRequiredViewAsType(source, R.id.iv_flash_pics, "field 'mIvFlashPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIvFlashPic = null;
  }
}
