/*
 * Fills list rows for recommended goods groups from GoodsGroupRecommendBean items, recycling each
 * row through a ViewHolder stored in its tag. getView sets the name and activity tag, then calls
 * bindSellPoints to show up to three selling points. It then calls bindPriceNew and bindPriceOld
 * to render the sale price and the crossed-out list price, each as a single value or a min-max
 * range. Last it writes the status line and the divider. The status line depends on
 * isDiscountedLimit and getLimit, while the prices compare sale prices against list prices.
 * Optional views get an explicit visibility on each bind because rows are reused.
 */
package com.lorlanex.android.tiku.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.server.home.entity.GoodsGroupRecommendBean;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.AbstractBaseAdapter;
import com.lorlanex.android.tiku.utils.StringUtils;
import com.lorlanex.android.tiku.utils.TimeStringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeGoodsGroupRecommendAdapter extends AbstractBaseAdapter<GoodsGroupRecommendBean> {

    public HomeGoodsGroupRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No recycled row: inflate a new one and cache its holder in the tag so later calls reuse
        // the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_frg_goodsgroup_recommend, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsGroupRecommendBean item = getItem(position);
        // A null item returns the row unchanged, without rebinding any view.
        if (item == null) {
            return convertView;
        }

        viewHolder.mTvRecommendCourseName.setText(StringUtils.isEmpty(item.getName()) ? "" : item.getName());

        // GONE removes the tag view from layout when the item has no activity tag.
        if (StringUtils.isEmpty(item.getActivityTag())) {
            viewHolder.mTvActivityTag.setVisibility(View.GONE);
        } else {
            viewHolder.mTvActivityTag.setVisibility(View.VISIBLE);
            viewHolder.mTvActivityTag.setText(item.getActivityTag());
        }

        // 设置卖点
        bindSellPoints(viewHolder, item);

        // 设置价格
        bindPriceNew(viewHolder, item);
        bindPriceOld(viewHolder, item);

        // 根据活动情况，决定on_sale字段的文案
        if (item.isDiscountedLimit()) { //活动中
            // During a limited discount the line is a countdown to the activity end time. It uses
            // the same color as the enrolled-count text below.
            viewHolder.mTvOnSaleTime.setTextColor(0xff9598a2);
            viewHolder.mTvOnSaleTime.setText(TimeStringUtil.getLessTimeSpannableStringBuilder(mContext, item.getActivityEndTime()));
        } else {
            if (item.getLimit() != 0) { //剩余优惠
                viewHolder.mTvOnSaleTime.setTextColor(0xffd16969);
                // A non-zero limit means a capped offer with remaining places = limit - buyerCount
                // - boughtCount. For example, limit 50 with 12 buyers and 8 bought shows 30
                // places.
                int remainingPlaces = item.getLimit() - item.getBuyerCount() - item.getBoughtCount();
                viewHolder.mTvOnSaleTime.setText("仅剩" + remainingPlaces + "个名额");
            } else { //人数
                viewHolder.mTvOnSaleTime.setTextColor(0xff9598a2);
                // With no limit, the line shows boughtCount plus buyerCount as the enrolled total.
                // For example, 5 bought and 3 buyers give 8.
                int personCount = item.getBoughtCount() + item.getBuyerCount();
                viewHolder.mTvOnSaleTime.setText(personCount + "人已报名");
            }
        }

        // The final row's divider is INVISIBLE, so the row keeps the same height as the others.
        if (position == getCount() - 1) {
            viewHolder.mDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 设置卖点
     */
    private void bindSellPoints(ViewHolder viewHolder, GoodsGroupRecommendBean bean) {
        // With no bean there is nothing to show, and the views are left untouched.
        if (bean == null) {
            return;
        }

        // Any exception while reading the list or setting text is printed and swallowed. The
        // sell-point views stay in whatever state they had reached.
        try {
            List<GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean> tikuRecommendGroupSellPointList = bean.getTikuRecommendGroupSellPointList();
            // An absent or empty list hides all three sell-point views.
            if (tikuRecommendGroupSellPointList == null || tikuRecommendGroupSellPointList.size() <= 0) {
                viewHolder.mTvSellpoint1.setVisibility(View.GONE);
                viewHolder.mTvSellpoint2.setVisibility(View.GONE);
                viewHolder.mTvSellpoint3.setVisibility(View.GONE);
            } else {
                int sellPointCount = tikuRecommendGroupSellPointList.size();
                // The branch follows list size: 1 shows the first view, 2 shows the first two, and
                // 3 or more shows all three. A null entry hides its own view and clears its text,
                // so a list of [a, null] shows only a.
                if (sellPointCount == 1) {
                    viewHolder.mTvSellpoint1.setVisibility(View.VISIBLE);
                    viewHolder.mTvSellpoint2.setVisibility(View.GONE);
                    viewHolder.mTvSellpoint3.setVisibility(View.GONE);
                    GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean sellPoint1 = tikuRecommendGroupSellPointList.get(0);
                    if (sellPoint1 != null) {
                        viewHolder.mTvSellpoint1.setText(sellPoint1.getSellPointDescription());
                    } else {
                        viewHolder.mTvSellpoint1.setVisibility(View.GONE);
                        viewHolder.mTvSellpoint1.setText("");
                    }
                } else if (sellPointCount == 2) {
                    viewHolder.mTvSellpoint1.setVisibility(View.VISIBLE);
                    viewHolder.mTvSellpoint2.setVisibility(View.VISIBLE);
                    viewHolder.mTvSellpoint3.setVisibility(View.GONE);
                    GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean sellPoint1 = tikuRecommendGroupSellPointList.get(0);
                    if (sellPoint1 != null) {
                        viewHolder.mTvSellpoint1.setText(sellPoint1.getSellPointDescription());
                    } else {
                        viewHolder.mTvSellpoint1.setVisibility(View.GONE);
                        viewHolder.mTvSellpoint1.setText("");
                    }
                    GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean sellPoint2 = tikuRecommendGroupSellPointList.get(1);
                    if (sellPoint2 != null) {
                        viewHolder.mTvSellpoint2.setText(sellPoint2.getSellPointDescription());
                    } else {
                        viewHolder.mTvSellpoint2.setVisibility(View.GONE);
                        viewHolder.mTvSellpoint2.setText("");
                    }
                } else {
                    // >=3
                    viewHolder.mTvSellpoint1.setVisibility(View.VISIBLE);
                    viewHolder.mTvSellpoint2.setVisibility(View.VISIBLE);
                    viewHolder.mTvSellpoint3.setVisibility(View.VISIBLE);
                    GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean sellPoint1 = tikuRecommendGroupSellPointList.get(0);
                    if (sellPoint1 != null) {
                        viewHolder.mTvSellpoint1.setText(sellPoint1.getSellPointDescription());
                    } else {
                        viewHolder.mTvSellpoint1.setVisibility(View.GONE);
                        viewHolder.mTvSellpoint1.setText("");
                    }
                    GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean sellPoint2 = tikuRecommendGroupSellPointList.get(1);
                    if (sellPoint2 != null) {
                        viewHolder.mTvSellpoint2.setText(sellPoint2.getSellPointDescription());
                    } else {
                        viewHolder.mTvSellpoint2.setVisibility(View.GONE);
                        viewHolder.mTvSellpoint2.setText("");
                    }
                    // Only indexes 0 to 2 are read, so a fourth or later selling point never
                    // appears.
                    GoodsGroupRecommendBean.TikuRecommendGroupSellPointListBean sellPoint3 = tikuRecommendGroupSellPointList.get(2);
                    if (sellPoint3 != null) {
                        viewHolder.mTvSellpoint3.setText(sellPoint3.getSellPointDescription());
                    } else {
                        viewHolder.mTvSellpoint3.setVisibility(View.GONE);
                        viewHolder.mTvSellpoint3.setText("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置原价格
     */
    private void bindPriceOld(ViewHolder viewHolder, GoodsGroupRecommendBean item) {
        // The list price is hidden only when both the max and the min sale prices equal the
        // matching list prices. INVISIBLE keeps its space so the row layout does not shift.
        if (item.getMaxSalePrice() == item.getMaxPrice() && item.getMinSalePrice() == item.getMinPrice()) {
            viewHolder.mTvPriceOld.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTvPriceOld.setVisibility(View.VISIBLE);
            Paint paint = viewHolder.mTvPriceOld.getPaint();
            paint.setAntiAlias(true);//抗锯齿
            // The strike-through flag is OR-ed into the view's Paint and stays set for as long as
            // this view is reused.
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            // A single list price prints one value. Otherwise a min-max range is printed, each end
            // passed through formatPrice, such as ¥199-299 for min 199 and max 299.
            if (item.getMaxPrice() == item.getMinPrice()) {
                viewHolder.mTvPriceOld.setText("¥" + com.lorsato.utils.StringUtils.formatPrice(item.getMaxPrice()));
            } else {
                viewHolder.mTvPriceOld.setText("¥" + com.lorsato.utils.StringUtils.formatPrice(item.getMinPrice())
                        + "-" + com.lorsato.utils.StringUtils.formatPrice(item.getMaxPrice()));
            }
        }
    }


    /**
     * 设置现价格
     */
    private void bindPriceNew(ViewHolder viewHolder, GoodsGroupRecommendBean item) {

        // A price of 0 shows the free label instead of any amount and skips the span step below.
        if (item.getPrice() == 0) {
            viewHolder.mTvPriceNew.setText("免费");
        } else {
            String sPrice = "";
            // Equal min and max sale prices print one amount. Otherwise the text is a min-max
            // range with the currency sign prefixed once.
            if (item.getMaxSalePrice() == item.getMinSalePrice()) {
               sPrice = "¥" + com.lorsato.utils.StringUtils.formatPrice(item.getMaxSalePrice());
               viewHolder.mTvPriceNew.setText(sPrice);
            } else {
                sPrice = "¥" + com.lorsato.utils.StringUtils.formatPrice(item.getMinSalePrice())
                        + "-" + com.lorsato.utils.StringUtils.formatPrice(item.getMaxSalePrice());
                viewHolder.mTvPriceNew.setText(sPrice);
            }
            // The plain text already set is replaced by a spanned copy. If building the span
            // throws, the plain text stays.
            try {
                // 设置新价格文字大小--设置¥字号为11sp
                SpannableString span = new SpannableString(sPrice);
                Pattern pattern = Pattern.compile("¥");
                Matcher matcher = pattern.matcher(sPrice);
                // Each ¥ found gets an 11-unit AbsoluteSizeSpan. This method prefixes the sign
                // once, so the range text gets one span at its start.
                while (matcher.find()) {
                    span.setSpan(new AbsoluteSizeSpan(11, true), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                viewHolder.mTvPriceNew.setText(span);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids mirror positions, so an id follows the slot rather than the item.
        return position;
    }

    /**
     * Row child views bound once per inflated row by ButterKnife.bind and reused as rows are
     * recycled.
     */
    static class ViewHolder {
        @BindView(R.id.tv_recommend_course_name)
        TextView mTvRecommendCourseName;
        @BindView(R.id.tv_activity_tag)
        TextView mTvActivityTag;
        @BindView(R.id.tv_sellpoint1)
        TextView mTvSellpoint1;
        @BindView(R.id.tv_sellpoint2)
        TextView mTvSellpoint2;
        @BindView(R.id.tv_sellpoint3)
        TextView mTvSellpoint3;
        @BindView(R.id.ll_sellpoint_container)
        LinearLayout mLlSellpointContainer;
        @BindView(R.id.tv_price_new)
        TextView mTvPriceNew;
        @BindView(R.id.tv_price_old)
        TextView mTvPriceOld;
        @BindView(R.id.tv_on_sale_time)
        TextView mTvOnSaleTime;
        @BindView(R.id.divider)
        View mDivider;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
