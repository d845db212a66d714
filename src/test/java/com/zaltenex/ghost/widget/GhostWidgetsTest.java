/*
 * Drives several custom views inside a Robolectric activity and records their callbacks in the
 * shared events list. The tests cover the common dialog built through its builder, the guide
 * dialog's dismiss interception, the web view's queued scripts, clickable URL spans in a text
 * view, and a RecyclerView using BaseAdapter with WrapLinearLayoutManager. Clicks are simulated by
 * calling a span's onClick or performClick directly. The main looper is idled where a callback
 * arrives through a posted message.
 */
package com.zaltenex.ghost.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltenex.ghost.widget.base.BaseAdapter;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.ghost.widget.guide.GuideDialog;
import com.zaltenex.ghost.widget.guide.TargetGuideDialog;
import com.zaltenex.ghost.widget.span.MyClickableSpan;
import com.zaltenex.ghost.widget.span.SpanClickableTextView;
import com.zaltenex.ghost.widget.webview.WebViewExt;
import com.zaltenex.liveclass.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GhostWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit builds a new instance for each test, so each test starts with its own activity and an
     * empty events list.
     */
    private final List<Object> events = new ArrayList<>();

    @Test
    public void commonDialogShowsHtmlLinksAndButtons() {
        Dialog dialog = new Dialog(activity);
        // Only a right button is set, so the left button and the divider between the buttons are
        // expected to be hidden. setMessageHtml(true) turns the anchor tag into a clickable span
        // that reports its href to the message listener.
        new CommonDialogView.Builder(dialog).setLayout(R.layout.lc_dlg_common).setTitle("Notice")
                .setMessage("Read <a href=\"http://terms.example/a\">terms</a>").setMessageHtml(true)
                .setMessageListener(span -> events.add(span.getUrl()))
                .setRightButton("OK", (d, which) -> events.add(which))
                .setOnDismissListener(d -> events.add("dismissed"))
                .buildAndShow();
        assertEquals(View.GONE, dialog.findViewById(R.id.lc_dlg_common_left_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lc_dlg_common_button_divider).getVisibility());
        TextView message = dialog.findViewById(R.id.lc_dlg_common_message);
        Spanned text = (Spanned) message.getText();
        // Invokes the first clickable span directly rather than dispatching a touch. The expected
        // order in events is the span URL, then the button's which value, then the dismissal.
        text.getSpans(0, text.length(), MyClickableSpan.class)[0].onClick(message);
        dialog.findViewById(R.id.lc_dlg_common_right_btn).performClick();
        // The right button reports BUTTON_POSITIVE and closes the dialog. Idling the looper
        // delivers the dismiss listener, which Dialog sends as a posted message.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("http://terms.example/a", DialogInterface.BUTTON_POSITIVE, "dismissed"), events);
    }

    @Test
    public void guideDialogDismissesOnTapUnlessCallbackIntercepts() {
        TargetGuideDialog dialog = new TargetGuideDialog(activity);
        dialog.setContent("Tap <b>here</b>");
        dialog.setDotPosition(100, 200);
        dialog.show();
        // A one-element array lets the anonymous callback read a value that the test changes after
        // the callback is installed.
        final boolean[] intercept = {true};
        dialog.setCallback(new GuideDialog.Callback() {
            @Override
            public boolean interceptDismiss() {
                return intercept[0];
            }
        });
        View content = dialog.findViewById(R.id.lc_dlg_guide_content);
        // While interceptDismiss returns true, a tap on the content leaves the dialog showing. The
        // same tap after switching the flag to false dismisses it.
        dialog.onClick(content);
        assertTrue(dialog.isShowing());
        intercept[0] = false;
        dialog.onClick(content);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webViewRunsQueuedScriptsOncePageLoaded() {
        WebViewExt webView = new WebViewExt(activity);
        webView.loadPage("http://page.example/");
        // The script is requested before the page has finished loading, so the last loaded URL
        // stays the page itself. Only after onPageFinished is the queued script loaded as a
        // javascript: URL.
        webView.runScript("a()");
        assertEquals("http://page.example/", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://page.example/");
        assertEquals("javascript:a()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void spanTextViewReportsClickedUrl() {
        SpanClickableTextView view = new SpanClickableTextView(activity);
        view.setOnSpanClickListener((widget, url) -> events.add(url));
        // A plain URL in the text, with no markup, still becomes a MyClickableSpan whose click
        // passes that URL to the listener.
        view.setData("see http://docs.example/x now");
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), MyClickableSpan.class)[0].onClick(view);
        assertEquals(Arrays.asList("http://docs.example/x"), events);
    }

    @Test
    public void wrapLayoutManagerSumsChildrenAndAdapterReportsClicks() {
        BaseAdapter<Integer> adapter = new BaseAdapter<Integer>() {
            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                // Each item view measures itself square to the width it is given, so an item's
                // height equals the list's width.
                View square = new View(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthSpec, int heightSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(widthSpec));
                    }
                };
                square.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(square) { };
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, Integer data) {
            }
        };
        adapter.setClickable(true);
        adapter.setItems(Arrays.asList(1, 2));
        adapter.setOnItemClickListener((position, view) -> events.add(position));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new WrapLinearLayoutManager(activity));
        list.setAdapter(adapter);
        int exactly = View.MeasureSpec.EXACTLY;
        // The first pass at width 300 lays out both items. The second pass at width 200 makes each
        // item 200 tall, and the wrap manager reports their sum, 2 × 200 = 400, instead of the
        // exact height of 1000 that was passed in.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, exactly), View.MeasureSpec.makeMeasureSpec(1000, exactly));
        list.layout(0, 0, 300, 1000);
        list.measure(View.MeasureSpec.makeMeasureSpec(200, exactly), View.MeasureSpec.makeMeasureSpec(1000, exactly));
        assertEquals(400, list.getMeasuredHeight());
        // Child 1 is the view bound to the second item, so its click reports position 1.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), events);
        // No layout runs after the insert, so child 1 is still the same view. Its click now
        // reports 2, the item's position after the shift, not the 1 it was bound at.
        adapter.addItems(0, Arrays.asList(0));
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1, 2), events);

        WrapLinearLayoutManager across = new WrapLinearLayoutManager(activity);
        across.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(across);
        // With horizontal orientation the measured height is 200 instead of a sum over the three
        // items.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, exactly), View.MeasureSpec.makeMeasureSpec(1000, exactly));
        assertEquals(200, list.getMeasuredHeight());
    }
}
