/*
 * Shows a paged, pull-to-refresh list of messages of one type, and reports which messages have
 * been read. The fragment asks its presenter for pages of 10 using a lastId cursor, and the
 * presenter calls showMessages or showError back on the main thread. The fragment and the adapter
 * share the same message list and unread-position set. Rows add their position to that set when
 * they are bound unread, and markUnreadAsRead sends those ids in one batch when the view is
 * destroyed. Tapping a row opens its body and reports that single message as read at once.
 */
package com.lorlanex.android.tiku.msgcenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrono.data.server.msgcenter.HQMessage;
import com.lorsato.common.util.TimeUtils;
import com.lorsato.common.widget.LoadMoreRecyclerView;
import com.lorlanex.android.platform.stat.StatAgent;
import com.lorlanex.android.platform.utils.DisplayUtils;
import com.lorlanex.android.platform.utils.ToastUtil;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.service.MyIntentService;
import com.lorlanex.android.tiku.utils.AppRedirecter;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.yy.android.educommon.log.YLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Paged list of messages of one type. Messages the adapter has bound while unread are collected in
 * unreadPositions and marked read together when the view is destroyed.
 */
public class MessageFragment extends Fragment implements MessageFragmentContract.View {

    private static final String ARGS_TYPE = "args_type";

    private MessageFragmentPresenter presenter;

    private int type;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private MessageAdapter adapter;

    /**
     * The adapter holds this same list instance through setMessages. Later clear and addAll calls
     * here are what the adapter displays, so the field must never be reassigned.
     */
    private List<HQMessage> messages = new ArrayList<>(0);
    private boolean hasMore = false;
    /**
     * A value of 0 means the next response replaces the list rather than appending to it.
     */
    private long lastId; // 最后一条消息id,用来加载更多使用
    /**
     * Indexes into messages of rows bound while unread. The adapter fills it and markUnreadAsRead
     * drains it.
     */
    private Set<Integer> unreadPositions = new HashSet<>();

    public static MessageFragment newInstance(int type) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt(ARGS_TYPE);
        }

        presenter = new MessageFragmentPresenter(this, DataApiFactory.getInstance().getMsgCenterApi());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 15dp of horizontal inset and a 10dp top gap, with no bottom gap.
                int dx = DisplayUtils.dip2px(parent.getContext(), 15);
                int dy = DisplayUtils.dip2px(parent.getContext(), 10);
                outRect.set(dx, dy, dx, 0);
            }
        });
        adapter = new MessageAdapter(type, unreadPositions);
        adapter.setMessages(messages);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes showMessages treat the reply as a fresh first page.
                lastId = 0;
                requestMessages();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Load-more is ignored unless the last page came back full.
                if (hasMore) {
                    requestMessages();
                }
            }
        });

        // The first load starts 300ms after the view is created, showing the spinner first. lastId
        // is still 0 then, so the reply fills an empty list.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestMessages();
            }
        }, 300);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markUnreadAsRead();
    }

    /**
     * Returns true only if any ids were sent. For example, unread positions {0, 2} holding ids 11
     * and 13 produce one call with "11,13" or "13,11", since HashSet iteration order is not fixed.
     * Each message is also flagged read locally so the new badge hides on the redraw.
     */
    public boolean markUnreadAsRead() {
        if (unreadPositions.size() > 0) {
            List<Long> list = new ArrayList<>(unreadPositions.size());
            for (Integer i : unreadPositions) {
                // Positions stay valid only while the list is not rebuilt, which is why
                // showMessages clears this set whenever it clears the list.
                list.add(messages.get(i).id);
                messages.get(i).setReaded();
            }
            MyIntentService.sendUpdateMsgReadState(getContext(), TextUtils.join(",", list));
            unreadPositions.clear();
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    private void requestMessages() {
        // The page size of 10 must match the full-page test in showMessages.
        presenter.loadMessages(UserHelper.getUserId(), UserHelper.getAuthorization(), type, lastId, 10);
    }

    @Override
    public void showMessages(List<HQMessage> messages) {
        // Both the refresh spinner and the load-more state are reset, whether the page is a first
        // page or an appended one.
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.resetLoadMore();
        // A first page or a refresh drops the old rows and their recorded positions together, so
        // no stale index can reach markUnreadAsRead.
        if (lastId == 0) {
            unreadPositions.clear();
            this.messages.clear();
        }
        // Only a non-empty page moves the cursor and recomputes hasMore.
        if (messages != null && messages.size() > 0) {
            this.messages.addAll(messages);
            // The id of the page's last message becomes the cursor for the next request.
            lastId = messages.get(messages.size() - 1).id;
            // A full page of 10 suggests more may follow. A page of 7 sets hasMore to false and
            // stops load-more.
            hasMore = messages.size() == 10;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.resetLoadMore();
        YLog.logException(this, throwable);
        ToastUtil.showMessage(getContext(), throwable.getMessage());
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before delivering a result, so replies that arrive after the
        // fragment is detached are dropped.
        return isAdded();
    }

    @Override
    public void setPresenter(MessageFragmentContract.Presenter presenter) {

    }

    /**
     * Renders either message rows or a single empty-state row. It reads the fragment's list and
     * writes into the fragment's unread set, both passed in by reference.
     */
    static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int type;
        private List<HQMessage> messages;
        private Set<Integer> unreadPositions;

        MessageAdapter(int type, Set<Integer> unreadPositions) {
            this.type = type;
            this.unreadPositions = unreadPositions;
        }

        public void setMessages(List<HQMessage> messages) {
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 is a message row. Anything else gets the built-in empty-state text view.
            if (viewType == 2) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_notify, parent, false);
                return new MessageViewHolder(view);
            } else {
                // The empty-state view is built in code, with an icon above the text and 66dp of
                // top padding.
                TextView textView = new TextView(parent.getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_message_empty, 0, 0);
                textView.setText("您还没有收到消息哦~");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(0xFF171920);
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawablePadding(DisplayUtils.dip2px(parent.getContext(), 20));
                textView.setPadding(0, DisplayUtils.dip2px(parent.getContext(), 66), 0, 0);
                return new EmptyViewHolder(textView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageViewHolder) {
                MessageViewHolder mvh = (MessageViewHolder) holder;
                HQMessage message = messages.get(position);
                // The list's type picks the badge: notify rows show the subtype text, coupon rows
                // show the coupon icon, and any other type shows the course icon.
                if (type == HQMessage.TYPE_NOTIFY) {
                    mvh.mTypeIv.setVisibility(View.GONE);
                    mvh.mTypeTv.setVisibility(View.VISIBLE);
                    mvh.mTypeTv.setText(message.subTypeStr);
                } else if (type == HQMessage.TYPE_COUPON) {
                    mvh.mTypeIv.setVisibility(View.VISIBLE);
                    mvh.mTypeTv.setVisibility(View.GONE);
                    mvh.mTypeIv.setImageResource(R.mipmap.ic_msg_coupon);
                } else {
                    mvh.mTypeIv.setVisibility(View.VISIBLE);
                    mvh.mTypeTv.setVisibility(View.GONE);
                    mvh.mTypeIv.setImageResource(R.mipmap.ic_msg_course);
                }
                mvh.mTitle.setText(message.title);
                mvh.mSummary.setText(message.summary);

                // The click listener set in the holder reads the message back from this tag,
                // because the holder is recycled across positions.
                mvh.itemView.setTag(message);
                if (message.haveBody) {
                    mvh.mDetail.setVisibility(View.VISIBLE);
                } else {
                    mvh.mDetail.setVisibility(View.GONE);
                }

                // Rows with no cover hide the image view so a recycled row does not keep showing
                // an old picture.
                if (!TextUtils.isEmpty(message.cover)) {
                    mvh.mCover.setVisibility(View.VISIBLE);
                    Glide.with(mvh.mCover.getContext()).load(message.cover).centerCrop().into(mvh.mCover);
                } else {
                    mvh.mCover.setVisibility(View.GONE);
                }

                if (message.isReaded()) {
                    mvh.mNew.setVisibility(View.GONE);
                } else {
                    // Positions are recorded only when a row is actually bound, so unread messages
                    // never scrolled into view are not batch-marked. The set absorbs repeat binds
                    // of the same row.
                    unreadPositions.add(position);
                    mvh.mNew.setVisibility(View.VISIBLE);
                }

                // 时间处理
                String timeStr = formatTime(message.ctime * 1000L);
                // ctime is in seconds and is scaled to milliseconds before formatting.
                mvh.mTime.setText(timeStr);
            }
        }

        /**
         * A time from today gives "HH:mm", such as "09:05". A time from yesterday gives the fixed
         * word for yesterday. Any other time gives "yyyy-MM-dd". All use the default locale and
         * time zone.
         */
        private String formatTime(long timestamp) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            if (TimeUtils.isToday(calendar)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                return sdf.format(new Date(timestamp));
            } else if (TimeUtils.isYesterday(calendar)) {
                return "昨天";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                return sdf.format(new Date(timestamp));
            }
        }

        @Override
        public int getItemCount() {
            // An empty or unset list still reports one item, so the placeholder row can be shown.
            return messages == null || messages.isEmpty() ? 1 : messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 of an empty list is the placeholder. Every other position is a
            // message row.
            if (position == 0) {
                return messages == null || messages.isEmpty() ? 1 : 2;
            }
            return 2;
        }

        static class MessageViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_type)
            TextView mTypeTv;
            @BindView(R.id.iv_type)
            ImageView mTypeIv;
            @BindView(R.id.tv_title)
            TextView mTitle;
            @BindView(R.id.iv_cover)
            ImageView mCover;
            @BindView(R.id.tv_summary)
            TextView mSummary;
            @BindView(R.id.divider)
            View mDivider;
            @BindView(R.id.tv_detail)
            TextView mDetail;
            @BindView(R.id.iv_new)
            ImageView mNew;
            @BindView(R.id.tv_time)
            TextView mTime;

            public MessageViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                // The listener is attached once per holder and reads the bound message from the
                // view tag at click time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        StatAgent.trackEvent(v.getContext(),"My_Message_clickMessageCard");
                        HQMessage message = (HQMessage) v.getTag();
                        // Rows without a body only record the click event, with no navigation and
                        // no read update.
                        if (message != null && message.haveBody) {
                            // HTML bodies open the detail screen by message id. URL and app bodies
                            // go through the redirecter with message.body as the target.
                            switch (message.bodyType) {
                                case HQMessage.BODY_TYPE_HTML:
                                    MessageDetailActivity.start(v.getContext(), message.id);
                                    break;
                                case HQMessage.BODY_TYPE_URL:
                                case HQMessage.BODY_TYPE_APP:
                                    AppRedirecter.redirect(v.getContext(), message.body, null, "消息中心页", "消息详情", null);
                                    break;
                            }
                            // The tapped message is flagged read and reported on its own at once,
                            // without waiting for the batch in markUnreadAsRead.
                            message.setReaded();
                            mNew.setVisibility(View.GONE);

                            MyIntentService.sendUpdateMsgReadState(v.getContext(), String.valueOf(message.id));
                        }
                    }
                });
            }
        }

        /**
         * Holds the empty-state text view and needs no bound fields.
         */
        static class EmptyViewHolder extends RecyclerView.ViewHolder {
            public EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
