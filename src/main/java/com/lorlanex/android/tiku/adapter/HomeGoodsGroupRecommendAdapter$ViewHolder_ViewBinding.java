/*
 * Attaches ten child views of a HomeGoodsGroupRecommendAdapter row to the matching ViewHolder
 * fields and clears them again on unbind. The constructor resolves each id against the source
 * view. It casts to TextView or LinearLayout where the field needs it and keeps the divider as a
 * plain View. unbind throws if called a second time, because the first call clears the holder
 * reference.
 */
package com.lorlanex.android.tiku.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlanex.android.tiku.R;

public class HomeGoodsGroupRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private HomeGoodsGroupRecommendAdapter.ViewHolder viewHolder;

  @UiThread
  public HomeGoodsGroupRecommendAdapter$ViewHolder_ViewBinding(
      HomeGoodsGroupRecommendAdapter.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;
    // Each lookup throws if the id is absent from the row or the view has the wrong type, naming
    // the field in the message.
    viewHolder.mTvRecommendCourseName = Utils.findRequiredViewAsType(source, R.id.tv_recommend_course_name, "field 'mTvRecommendCourseName'", TextView.class);
    viewHolder.mTvActivityTag = Utils.findRequiredViewAsType(source, R.id.tv_activity_tag, "field 'mTvActivityTag'", TextView.class);
    viewHolder.mLlSellpointContainer = Utils.findRequiredViewAsType(source, R.id.ll_sellpoint_container, "field 'mLlSellpointContainer'", LinearLayout.class);
    viewHolder.mTvPriceNew = Utils.findRequiredViewAsType(source, R.id.tv_price_new, "field 'mTvPriceNew'", TextView.class);
    viewHolder.mTvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'mTvPriceOld'", TextView.class);
    viewHolder.mTvOnSaleTime = Utils.findRequiredViewAsType(source, R.id.tv_on_sale_time, "field 'mTvOnSaleTime'", TextView.class);
    viewHolder.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    viewHolder.mTvSellpoint1 = Utils.findRequiredViewAsType(source, R.id.tv_sellpoint1, "field 'mTvSellpoint1'", TextView.class);
    viewHolder.mTvSellpoint2 = Utils.findRequiredViewAsType(source, R.id.tv_sellpoint2, "field 'mTvSellpoint2'", TextView.class);
    viewHolder.mTvSellpoint3 = Utils.findRequiredViewAsType(source, R.id.tv_sellpoint3, "field 'mTvSellpoint3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeGoodsGroupRecommendAdapter.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeat call reaches the exception above instead of touching
    // the holder again.
    this.viewHolder = null;

    viewHolder.mTvRecommendCourseName = null;
    viewHolder.mTvActivityTag = null;
    viewHolder.mLlSellpointContainer = null;
    viewHolder.mTvPriceNew = null;
    viewHolder.mTvPriceOld = null;
    viewHolder.mTvOnSaleTime = null;
    viewHolder.mDivider = null;
    viewHolder.mTvSellpoint1 = null;
    viewHolder.mTvSellpoint2 = null;
    viewHolder.mTvSellpoint3 = null;
  }
}
