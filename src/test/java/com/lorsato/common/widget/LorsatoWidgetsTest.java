/*
 * Robolectric tests of the custom widgets on a plain Activity that is built fresh for each test.
 * They cover CommonDialog's builder and button codes, LoadMoreRecyclerView's single load callback
 * at the end, PriceView's colour, size and free state, TextInputOptionItemLayout's child order,
 * TextInputLayout's editor placement and clear button, and ScrollViewGridView's measured height.
 * Tests that depend on sizes call measure and layout by hand with exact specs, so the geometry is
 * fixed before any assertion.
 */
package com.lorsato.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlanex.android.tiku.widgets.ScrollViewGridView;
import com.lorsato.R;
import com.lorsato.common.widget.textInput.TextInputLayout;
import com.lorsato.common.widget.textInput.TextInputOptionItemLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LorsatoWidgetsTest {

    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * A single listener shared by every button. It appends each click's which code to clicks, so
     * that click order can be compared later.
     */
    private final CommonDialog.OnButtonClickListener recorder = new CommonDialog.OnButtonClickListener() {
        @Override
        public void onClick(CommonDialog dialog, int which) {
            clicks.add(which);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * True only when the view with that id inside the dialog is VISIBLE. GONE and INVISIBLE both
     * count as not shown.
     */
    private static boolean shown(CommonDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void dialogShowsWhatItWasGivenAndReportsButtonCodes() {
        TextView custom = new TextView(activity);
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("Privacy").setMessage("Please read").setCustomView(custom)
                .setLeftButton("No", recorder).setMiddleButton("Later", recorder).setRightButton("Yes", recorder)
                .show();
        assertEquals("Privacy", ((TextView) dialog.findViewById(R.id.common_dialog_tv_title)).getText().toString());
        assertEquals("Please read", ((TextView) dialog.findViewById(R.id.common_dialog_tv_message)).getText().toString());
        // The custom view is placed directly inside the common_dialog_custom container.
        assertSame(dialog.findViewById(R.id.common_dialog_custom), custom.getParent());
        assertEquals("Later", ((Button) dialog.findViewById(R.id.common_dialog_middle_button)).getText().toString());

        // The right and left buttons use ids prefixed comment_dialog_, unlike the other parts,
        // which use common_dialog_.
        dialog.findViewById(R.id.comment_dialog_right_button).performClick();
        // A button click dismisses the dialog, so it is shown again before each further click.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.common_dialog_middle_button).performClick();
        dialog.show();
        dialog.findViewById(R.id.comment_dialog_left_button).performClick();
        // The right, middle and left buttons report 3, 2 and 1, recorded in click order.
        assertEquals(java.util.Arrays.asList(3, 2, 1), clicks);
    }

    @Test
    public void dialogWithOnlyTheMiddleButtonShowsIt() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage("Saved").setMiddleButton("OK", recorder).show();
        // Parts the builder was not given stay hidden: the title, the custom panel and both side
        // buttons. A lone middle button still brings up the bottom panel.
        assertFalse(shown(dialog, R.id.common_dialog_tv_title));
        assertFalse(shown(dialog, R.id.common_dialog_custom_panel));
        assertTrue(shown(dialog, R.id.common_dialog_bottom_panel));
        assertTrue(shown(dialog, R.id.common_dialog_middle_button));
        assertFalse(shown(dialog, R.id.comment_dialog_left_button));
        assertFalse(shown(dialog, R.id.comment_dialog_right_button));
    }

    @Test
    public void loadMoreFiresOnceAtTheEndUntilReset() {
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Thirty rows of 50 px make 1500 px of content in a 300 px viewport, leaving at
                // most 1200 px to scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        final int[] loads = {0};
        list.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                loads[0]++;
            }
        });
        // setContentView alone does not settle sizes here, so measure and layout follow with the
        // same 200 by 300 size.
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 300));
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 300);
        // A scroll of 100 px is far from the end, so no load fires.
        list.scrollBy(0, 100);
        assertEquals(0, loads[0]);
        // The 5000 px scroll stops at the end and fires one load. Moving back 10 px and forward to
        // the end again does not fire a second one, so the count stays at 1.
        list.scrollBy(0, 5000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(1, loads[0]);
        // resetLoadMore arms the listener again. Even a 10 px scroll upward near the end then
        // fires the second load, so the trigger does not depend on scrolling down.
        list.resetLoadMore();
        list.scrollBy(0, -10);
        assertEquals(2, loads[0]);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void priceViewShowsPriceOrFree() {
        PriceView price = new PriceView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.priceViewColor, "#FF00AA00").build());
        TextView unit = price.findViewById(R.id.price_unit);
        TextView number = price.findViewById(R.id.price_number);
        assertEquals(Color.parseColor("#FF00AA00"), number.getCurrentTextColor());
        assertEquals(26f, number.getTextSize(), 0.01f);
        // setFreePrice hides the unit and shows the free notice string. setPrice(99) brings the
        // unit back and shows "99".
        price.setFreePrice();
        assertEquals(View.GONE, unit.getVisibility());
        assertEquals(activity.getString(R.string.course_detail_free_notice), number.getText().toString());
        price.setPrice(99);
        assertEquals(View.VISIBLE, unit.getVisibility());
        assertEquals("99", number.getText().toString());
    }

    @Test
    public void optionItemKeepsItsDividersAroundTheContent() {
        TextInputOptionItemLayout item = new TextInputOptionItemLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.op_dividerHeight, "2px").addAttribute(R.attr.op_position, "hideTop").build());
        // Taken before any content is added, child 1 is a divider that the layout creates itself.
        // It is the same view that ends up last.
        View divider = item.getChildAt(1);
        TextView content = new TextView(activity);
        item.addView(content);
        // onFinishInflate is called reflectively, as inflation would call it. After that, a
        // further addView lands at index 1, ahead of the earlier content, and the bottom divider
        // stays last.
        ReflectionHelpers.callInstanceMethod(item, "onFinishInflate");
        TextInputLayout input = new TextInputLayout(activity);
        item.addView(input);
        assertSame(input, item.getChildAt(1));
        assertSame(content, item.getChildAt(2));
        assertSame(divider, item.getChildAt(3));
        assertEquals(2, divider.getLayoutParams().height);
        assertEquals(View.GONE, item.getChildAt(0).getVisibility());
    }

    @Test
    public void textInputKeepsTheEditorsMarginsAndRulesAndClears() {
        // The label text and clean icon come in as attributes. Once the editor is added, the label
        // is child 0 and the clean button is child 2.
        TextInputLayout input = new TextInputLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelText, "Phone").addAttribute(R.attr.cleanIcon, "@android:drawable/ic_delete").build());
        EditText editor = new EditText(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 40);
        params.leftMargin = 12;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The editor keeps its own left margin and ALIGN_PARENT_TOP rule through addView, and the
        // layout adds RIGHT_OF the label on top of them.
        input.addView(editor, params);

        RelativeLayout.LayoutParams kept = (RelativeLayout.LayoutParams) editor.getLayoutParams();
        assertEquals(12, kept.leftMargin);
        assertEquals(RelativeLayout.TRUE, kept.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        TextView label = (TextView) input.getChildAt(0);
        assertEquals("Phone", label.getText().toString());
        assertEquals(label.getId(), kept.getRule(RelativeLayout.RIGHT_OF));

        View clean = input.getChildAt(2);
        // Non-empty text makes the clean button visible.
        editor.setText("138");
        assertEquals(View.VISIBLE, clean.getVisibility());
        input.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        input.layout(0, 0, 200, 60);
        // After an exact 200 by 60 layout, the editor's right edge must not pass the clean
        // button's left edge. The message shows both values if it fails.
        assertTrue(editor.getRight() + " > " + clean.getLeft(), editor.getRight() <= clean.getLeft());
        // Clicking the clean button empties the editor and hides the button again.
        clean.performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, clean.getVisibility());
    }

    @Test
    public void gridTakesItsFullHeightInAScrollView() {
        ScrollViewGridView grid = new ScrollViewGridView(activity);
        grid.setNumColumns(1);
        // Eight rows of 50 px in one column should add up to a height of 400 px.
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, Collections.nCopies(8, "row")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid);
        // An UNSPECIFIED height, the spec a scrolling parent gives its child, must still yield the
        // full 8 × 50 = 400 px, not a single row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, grid.getMeasuredHeight());
    }
}
