/*
 * Connects each field of a HomeExcellentCourseAdapter.ViewHolder to a child of an inflated course
 * row, and later releases those references. The constructor looks up nine children of the source
 * view by resource id. It casts eight of them to TextView, keeps the divider as a plain View, and
 * stores them all on the holder. unbind clears the same fields, so construction must come first
 * and unbind may run only once per instance.
 */
package com.lorlanex.android.tiku.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlanex.android.tiku.R;

public class HomeExcellentCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private HomeExcellentCourseAdapter.ViewHolder viewHolder;

  @UiThread
  public HomeExcellentCourseAdapter$ViewHolder_ViewBinding(
      HomeExcellentCourseAdapter.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;
    // findRequiredViewAsType throws when the id is absent from the source view or the view has
    // another type. The quoted field name is used in that error message.
    viewHolder.homeFrgItemExcellentCourseName = Utils.findRequiredViewAsType(source, R.id.home_frg_item_excellent_course_name, "field 'homeFrgItemExcellentCourseName'", TextView.class);
    viewHolder.tvHomeExcellentCourseLable = Utils.findRequiredViewAsType(source, R.id.tv_home_excellent_course_lable, "field 'tvHomeExcellentCourseLable'", TextView.class);
    viewHolder.tvHomeExcellentCourseTime = Utils.findRequiredViewAsType(source, R.id.tv_home_excellent_course_time, "field 'tvHomeExcellentCourseTime'", TextView.class);
    viewHolder.tvHomeExcellentCourseTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_home_excellent_course_teacher_name, "field 'tvHomeExcellentCourseTeacherName'", TextView.class);
    viewHolder.tvHomeExcellentCoursePriceNew = Utils.findRequiredViewAsType(source, R.id.tv_home_excellent_course_price_new, "field 'tvHomeExcellentCoursePriceNew'", TextView.class);
    viewHolder.tvHomeExcellentCoursePriceOld = Utils.findRequiredViewAsType(source, R.id.tv_home_excellent_course_price_old, "field 'tvHomeExcellentCoursePriceOld'", TextView.class);
    viewHolder.tvHomeExcellentCourseIdoneityPersons = Utils.findRequiredViewAsType(source, R.id.tv_home_excellent_idoneityPersons, "field 'tvHomeExcellentCourseIdoneityPersons'", TextView.class);
    viewHolder.on_sale_time = Utils.findRequiredViewAsType(source, R.id.on_sale_time, "field 'on_sale_time'", TextView.class);
    viewHolder.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied into a local so the field can be cleared before the holder's views are
    // nulled through the local.
    HomeExcellentCourseAdapter.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    // Dropping each view reference lets the row views be collected even while the holder object
    // itself is still reachable.
    viewHolder.homeFrgItemExcellentCourseName = null;
    viewHolder.tvHomeExcellentCourseLable = null;
    viewHolder.tvHomeExcellentCourseTime = null;
    viewHolder.tvHomeExcellentCourseTeacherName = null;
    viewHolder.tvHomeExcellentCoursePriceNew = null;
    viewHolder.tvHomeExcellentCoursePriceOld = null;
    viewHolder.tvHomeExcellentCourseIdoneityPersons = null;
    viewHolder.on_sale_time = null;
    viewHolder.divider = null;
  }
}
