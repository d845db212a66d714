/*
 * Checks that the message list's row adapter resets a recycled row when it is rebound: a holder is
 * bound first to a message with an HTML body and then to one without a body, and a click must then
 * start no activity and leave the first message unread.
 */
package com.lorlanex.android.tiku.msgcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.velrono.data.server.msgcenter.HQMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void aRowReboundToAMessageWithoutABodyOpensNothingWhenClicked() {
        Application app = RuntimeEnvironment.getApplication();
        HQMessage withBody = new HQMessage();
        withBody.id = 1;
        withBody.haveBody = true;
        withBody.bodyType = HQMessage.BODY_TYPE_HTML;
        HQMessage withoutBody = new HQMessage();
        withoutBody.id = 2;
        MessageFragment.MessageAdapter adapter = new MessageFragment.MessageAdapter(1, new HashSet<Integer>());
        adapter.setMessages(Arrays.asList(withBody, withoutBody));

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 2);
        // Binding the same holder twice imitates RecyclerView reusing a row, so the second bind
        // must replace whatever click handling the first one set.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The first message staying unread shows that the old row's click action was not kept.
        assertFalse(withBody.isReaded());
    }
}
