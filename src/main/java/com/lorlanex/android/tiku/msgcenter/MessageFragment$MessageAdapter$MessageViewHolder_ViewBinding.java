/*
 * Binds the nine row views of a message list item into the view holder's fields by resource id,
 * and clears them again on unbind. The constructor fills every field from the inflated row.
 * unbind() may run only once per binding.
 */
package com.lorlanex.android.tiku.msgcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlanex.android.tiku.R;

public class MessageFragment$MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private MessageFragment.MessageAdapter.MessageViewHolder target;

  @UiThread
  public MessageFragment$MessageAdapter$MessageViewHolder_ViewBinding(MessageFragment.MessageAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType call fails at once if the id is missing or the view has another
    // class, so a layout change that drops or retypes a view shows up when the row is created, not
    // later at bind time.
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTypeTv'", TextView.class);
    target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'mTypeIv'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mCover'", ImageView.class);
    target.mSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'mSummary'", TextView.class);
    // The divider is kept as a plain View, so no type check is made for it.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mDetail'", TextView.class);
    target.mNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'mNew'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment.MessageAdapter.MessageViewHolder target = this.target;
    // A second unbind() throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeTv = null;
    target.mTypeIv = null;
    target.mTitle = null;
    target.mCover = null;
    target.mSummary = null;
    target.mDivider = null;
    target.mDetail = null;
    target.mNew = null;
    target.mTime = null;
  }
}
