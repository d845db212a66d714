package com.lorlanex.android.tiku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.adapter.HomeExcellentCourseAdapter;
import com.lorlanex.android.tiku.adapter.HomeGoodsGroupRecommendAdapter;
import com.lorlanex.android.tiku.common.base.BaseActivity;
import com.lorlanex.android.tiku.data.response.HomeConfigurationRes;
import com.lorlanex.android.tiku.msgcenter.MessageFragment;
import com.lorlanex.android.tiku.msgcenter.MessageTabView;
import com.lorlanex.android.tiku.presenter.HomeFragmentPresenter;
import com.lorlanex.android.tiku.service.MyIntentService;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.velrono.data.server.msgcenter.HQMessage;

import java.util.Map;

/**
 * The home screen: the home tab lists the recommended courses and goods groups of the user's
 * course; the message tab holds the message centre, one list per message type, with the unread
 * counts that MyIntentService broadcasts as badges.
 */
public class HomeActivityV3 extends BaseActivity implements HomeFragmentPresenter.EventCallback {

    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final int TAB_HOME = 0;
    /** Not 1: links ask for tab 1, the larger program's live tab, which shows home here. */
    public static final int TAB_MESSAGE = 2;

    /** The unread counts in MyIntentService's broadcast, a map of message type to count. */
    private static final String EXTRA_UNREAD_DATA = "extra_unread_data";

    /**
     * These three arrays are parallel: index i of the types, texts and icons describes the same
     * tab, so they must keep the same length and order.
     */
    private static final int[] MESSAGE_TYPES = {HQMessage.TYPE_NOTIFY, HQMessage.TYPE_COUPON, HQMessage.TYPE_COURSE};
    private static final int[] MESSAGE_TAB_TEXTS = {R.string.msg_tab_notify, R.string.msg_tab_coupon, R.string.msg_tab_course};
    private static final int[] MESSAGE_TAB_ICONS = {R.mipmap.ic_msg_notify, R.mipmap.ic_msg_coupon, R.mipmap.ic_msg_course};

    private final HomeFragmentPresenter presenter = new HomeFragmentPresenter();
    private HomeExcellentCourseAdapter recommendAdapter;
    private HomeGoodsGroupRecommendAdapter goodsGroupAdapter;
    /**
     * One tab view per message type, in MESSAGE_TYPES order.
     */
    private final MessageTabView[] messageTabs = new MessageTabView[MESSAGE_TYPES.length];
    /**
     * Starts at 0; selectTab shows the first type while it is still 0.
     */
    private int messageType;

    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra arrives as null, which showUnread treats as no unread messages.
            showUnread((Map<?, ?>) intent.getSerializableExtra(EXTRA_UNREAD_DATA));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);

        recommendAdapter = new HomeExcellentCourseAdapter(this);
        goodsGroupAdapter = new HomeGoodsGroupRecommendAdapter(this);
        ((ListView) findViewById(R.id.lv_recommend)).setAdapter(recommendAdapter);
        ((ListView) findViewById(R.id.lv_goods_group)).setAdapter(goodsGroupAdapter);

        LinearLayout tabBar = findViewById(R.id.message_tabs);
        for (int i = 0; i < MESSAGE_TYPES.length; i++) {
            // Copied to a final local so that each click listener keeps its own type.
            final int type = MESSAGE_TYPES[i];
            messageTabs[i] = new MessageTabView.Builder(this).setIcon(MESSAGE_TAB_ICONS[i])
                    .setText(getString(MESSAGE_TAB_TEXTS[i])).build();
            messageTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessages(type);
                }
            });
            // A width of 0 with weight 1 shares the bar equally among the tabs.
            tabBar.addView(messageTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_HOME);
            }
        });
        findViewById(R.id.tab_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_MESSAGE);
            }
        });
        // Opens the tab the intent asks for; an unknown index shows home.
        selectTab(getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_HOME));

        // Registered before the check is requested, so the first unread broadcast is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, new IntentFilter(MyIntentService.ACTION_CHECK_UNREAD_MSG));
        MyIntentService.sendCheckUnreadMsg(this);

        presenter.setEventCallback(this);
        // With no stored category id, nothing is loaded and both lists stay empty.
        String courseId = EduPrefStore.getInstance().getCategoryId(this);
        if (!TextUtils.isEmpty(courseId)) {
            // The stored id must be numeric, or Long.parseLong throws.
            presenter.loadHomeConfiguration(this, compositeSubscription, Long.parseLong(courseId));
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate; a receiver left registered would keep this
        // activity reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    @Override
    public void onHomeConfigurationReceived(HomeConfigurationRes response) {
        // A response without data leaves both lists as they were.
        if (response.data != null) {
            recommendAdapter.setItems(response.data.recommendList);
            goodsGroupAdapter.setItems(response.data.goodsGroupList);
        }
    }

    /** Any index other than TAB_MESSAGE shows the home tab. */
    private void selectTab(int index) {
        boolean messages = index == TAB_MESSAGE;
        findViewById(R.id.home_page).setVisibility(messages ? View.GONE : View.VISIBLE);
        findViewById(R.id.message_page).setVisibility(messages ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tab_home)).setTextColor(messages ? 0xff9598a2 : 0xff2b7ae0);
        ((TextView) findViewById(R.id.tab_message)).setTextColor(messages ? 0xff2b7ae0 : 0xff9598a2);
        // The first visit to the message tab shows the first type; after that, the last chosen
        // type stays.
        if (messages && messageType == 0) {
            showMessages(MESSAGE_TYPES[0]);
        }
    }

    private void showMessages(int type) {
        messageType = type;
        // Replaces the previous list, so only one message fragment is in the container at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_container, MessageFragment.newInstance(type)).commit();
    }

    private void showUnread(Map<?, ?> counts) {
        for (int i = 0; i < MESSAGE_TYPES.length; i++) {
            // The keys are the message types as strings; a missing map or key hides that tab's
            // badge.
            Object count = counts == null ? null : counts.get(String.valueOf(MESSAGE_TYPES[i]));
            // Only a positive number shows a badge; zero, negatives and non-numbers hide it.
            if (count instanceof Number && ((Number) count).intValue() > 0) {
                messageTabs[i].showBadge(((Number) count).intValue());
            } else {
                messageTabs[i].hideBadge();
            }
        }
    }
}
