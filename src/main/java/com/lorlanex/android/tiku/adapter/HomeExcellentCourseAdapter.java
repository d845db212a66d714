/*
 * Fills list rows for recommended courses from Recommend items, recycling each row through a
 * ViewHolder kept in the row's tag. getView binds the name, teacher, label, time, audience count,
 * status line and divider. It hands the crossed-out old price and the current price to
 * bindPriceOld and bindPriceNew. The old price and the status line both branch on
 * isDiscountedLimit, so an item in a limited discount shows the old price together with a
 * countdown to endTime. Optional views get an explicit visibility on each bind because a recycled
 * row still carries the previous item's state.
 */
package com.lorlanex.android.tiku.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.AbstractBaseAdapter;
import com.lorlanex.android.tiku.model.Recommend;
import com.lorlanex.android.tiku.utils.StringUtils;
import com.lorlanex.android.tiku.utils.TimeStringUtil;

public class HomeExcellentCourseAdapter extends AbstractBaseAdapter<Recommend> {

    public HomeExcellentCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The holder created here is stored
        // as the tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_frg_excellent_course, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Recommend item = getItem(position);
        // A null item returns the row without rebinding, so anything left from a recycled row
        // stays in place.
        if (item == null) {
            return convertView;
        }

        viewHolder.homeFrgItemExcellentCourseName.setText(StringUtils.isEmpty(item.lessonName) ? "" : item.lessonName);
        // An empty or missing teacher falls back to a fixed default name rather than a blank.
        viewHolder.tvHomeExcellentCourseTeacherName.setText(StringUtils.isEmpty(item.teacher) ? "王老师" : item.teacher);

        // The label uses GONE, taking no space, when there is no marketing tag.
        if (StringUtils.isEmpty(item.marketingTag)) {
            viewHolder.tvHomeExcellentCourseLable.setVisibility(View.GONE);
        } else {
            viewHolder.tvHomeExcellentCourseLable.setVisibility(View.VISIBLE);
            viewHolder.tvHomeExcellentCourseLable.setText(item.marketingTag);
        }

        bindPriceOld(viewHolder, item);
        bindPriceNew(viewHolder, item);

        if (StringUtils.isEmpty(item.timeArrange)) {
            viewHolder.tvHomeExcellentCourseTime.setVisibility(View.GONE);
        } else {
            viewHolder.tvHomeExcellentCourseTime.setVisibility(View.VISIBLE);
            viewHolder.tvHomeExcellentCourseTime.setText(item.timeArrange);
        }

        // Concatenating with an empty string turns idoneityPersons into a String, so the
        // CharSequence overload of setText is used.
        viewHolder.tvHomeExcellentCourseIdoneityPersons.setText(item.idoneityPersons + "");

        // 根据活动情况，决定on_sale字段的文案
        if (item.isDiscountedLimit()) { //活动中
            viewHolder.on_sale_time.setVisibility(View.VISIBLE);
            viewHolder.on_sale_time.setText(TimeStringUtil.getLessTimeSpannableStringBuilder(mContext, item.endTime));
        } else {
            // Outside a discount, marketingOpt picks the text: 1 shows the purchaser count and 2
            // shows the remaining stock. Any other non-null value sets neither text nor
            // visibility, so the view keeps its earlier state.
            if (item.marketingOpt != null) {
                if (item.marketingOpt == 0) { //不显示该字段，要隐藏该字段，但是该字段也要占位置
                    viewHolder.on_sale_time.setVisibility(View.INVISIBLE);
                } else if (item.marketingOpt == 1) {
                    viewHolder.on_sale_time.setVisibility(View.VISIBLE);
                    viewHolder.on_sale_time.setText("已有" + item.purchaser + "人购买");
                } else if (item.marketingOpt == 2) {
                    viewHolder.on_sale_time.setVisibility(View.VISIBLE);
                    viewHolder.on_sale_time.setText("剩余：" + item.stock);
                }
            } else {
                // A null marketingOpt is handled like 0: INVISIBLE keeps the row height equal to
                // rows that do show the line.
                viewHolder.on_sale_time.setVisibility(View.INVISIBLE);
            }
        }

        // The last row hides its divider with INVISIBLE, keeping its height while drawing nothing
        // under the final item.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 设置原价格
     */
    private void bindPriceOld(ViewHolder viewHolder, Recommend item) {
        // The old price is shown only during a limited discount and only when oldPrice is present.
        // Both other cases use GONE.
        if (!item.isDiscountedLimit()) { //不在促销期
            viewHolder.tvHomeExcellentCoursePriceOld.setVisibility(View.GONE);
        } else {
            if (item.oldPrice == null) {
                viewHolder.tvHomeExcellentCoursePriceOld.setVisibility(View.GONE);
            } else {
                // The strike-through flag is OR-ed into the TextView's own Paint and never
                // cleared, so every later text in this view is struck through.
                Paint paint = viewHolder.tvHomeExcellentCoursePriceOld.getPaint();
                paint.setAntiAlias(true);//抗锯齿
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                // intValue truncates toward zero, so a fractional old price such as 99.9 is shown
                // as ￥99.
                viewHolder.tvHomeExcellentCoursePriceOld.setText("￥" + (item.oldPrice == null ? "" : item.oldPrice.intValue() + ""));
                viewHolder.tvHomeExcellentCoursePriceOld.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 设置现价格
     */
    private void bindPriceNew(ViewHolder viewHolder, Recommend item) {

        // A missing price hides the view. Otherwise the text is the currency sign followed by the
        // integer part of price.
        if (item.price == null) {
            viewHolder.tvHomeExcellentCoursePriceNew.setVisibility(View.GONE);
        } else {
            viewHolder.tvHomeExcellentCoursePriceNew.setVisibility(View.VISIBLE);
            SpannableString text = new SpannableString("￥" + (item.price == null ? "" : item.price.intValue() + ""));
            // The span covers index 0 only, shrinking just the currency sign to 70%. For price
            // 128, ￥ is small and 128 stays full size.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            text.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tvHomeExcellentCoursePriceNew.setText(text);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the item.
        return position;
    }

    /**
     * Holds a row's child views, looked up once by ButterKnife.bind when the row is inflated. It
     * is reused for every later item shown in that row.
     */
    static class ViewHolder {
        @BindView(R.id.home_frg_item_excellent_course_name)
        TextView homeFrgItemExcellentCourseName;
        @BindView(R.id.tv_home_excellent_course_lable)
        TextView tvHomeExcellentCourseLable;
        @BindView(R.id.tv_home_excellent_course_time)
        TextView tvHomeExcellentCourseTime;
        @BindView(R.id.tv_home_excellent_course_teacher_name)
        TextView tvHomeExcellentCourseTeacherName;
        @BindView(R.id.tv_home_excellent_course_price_new)
        TextView tvHomeExcellentCoursePriceNew;
        @BindView(R.id.tv_home_excellent_course_price_old)
        TextView tvHomeExcellentCoursePriceOld;
        @BindView(R.id.tv_home_excellent_idoneityPersons)
        TextView tvHomeExcellentCourseIdoneityPersons;
        @BindView(R.id.on_sale_time)
        TextView on_sale_time;

        @BindView(R.id.divider)
        View divider;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
