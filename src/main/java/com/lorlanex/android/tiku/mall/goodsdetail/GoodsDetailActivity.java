/*
 * Shows goods detail as one line of text: buildIntent stores the goods id and three source strings
 * under their extras, and onCreate reads back only the id, formatting it into the goods_detail
 * string.
 */
package com.lorlanex.android.tiku.mall.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The detail of goods or a course, as a plain screen that shows what it was handed.
 */
public class GoodsDetailActivity extends BaseActivity {

    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_BELONG_PAGE = "extra_belong_page";
    public static final String EXTRA_BELONG_SEAT = "extra_belong_seat";
    public static final String EXTRA_SOURCE_EXTRA = "extra_source_extra";

    public static Intent buildIntent(Context context, int goodsId, String sourceFrom, String sourceTag,
            String sourceExtra) {
        // The goods id goes in as an int under EXTRA_GROUP_ID, so it has to be read with
        // getIntExtra.
        return new Intent(context, GoodsDetailActivity.class).putExtra(EXTRA_GROUP_ID, goodsId)
                .putExtra(EXTRA_BELONG_PAGE, sourceFrom).putExtra(EXTRA_BELONG_SEAT, sourceTag)
                .putExtra(EXTRA_SOURCE_EXTRA, sourceExtra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // A missing id reads as 0 and is shown as such.
        text.setText(getString(R.string.goods_detail, getIntent().getIntExtra(EXTRA_GROUP_ID, 0)));
    }
}
