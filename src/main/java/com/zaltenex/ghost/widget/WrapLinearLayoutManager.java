/*
 * Sizes a linear RecyclerView to fit its items rather than to the parent's limits. onMeasure asks
 * the recycler for a view at every adapter position and measures each one against the incoming
 * specs through measureChildWithSpecs. It then reports the summed size with setMeasuredDimension.
 * An adapter with no items falls back to LinearLayoutManager's own measuring.
 */
package com.zaltenex.ghost.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WrapLinearLayoutManager extends LinearLayoutManager {

	public WrapLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int count = state.getItemCount();
		if(count == 0) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}

		int width = 0;
		int height = 0;
		View child = null;
		// Vertical lists add up every item's height, and heightSpec does not cap the total. For
		// example, five rows of 48 give 240 even under a 200 limit.
		if(LinearLayoutManager.VERTICAL == getOrientation()) {
			for(int i=count-1; i>=0; i--) {
				child = recycler.getViewForPosition(i);
				if(child != null) {
					measureChildWithSpecs(child, widthSpec, heightSpec);
					height += child.getMeasuredHeight();
				}
			}
			// Width is the spec size as given, whatever widths the children measured.
			width = View.MeasureSpec.getSize(widthSpec);
		} else {
			// Horizontal lists add up the widths, and the result is cut back to the spec size.
			// Height is the tallest child when that is below the spec size. For example, widths
			// 100, 120 and 80 sum to 300, which becomes 250 under a 250 limit. Heights 40, 60 and
			// 50 give 60 under a 200 limit. A height spec size of 0 leaves height 0, because 60 <
			// 0 fails.
			int childMaxHeight = 0;
			for(int i=count-1; i>=0; i--) {
				child = recycler.getViewForPosition(i);
				if(child != null) {
					measureChildWithSpecs(child, widthSpec, heightSpec);
					width += child.getMeasuredWidth();
					if(childMaxHeight < child.getMeasuredHeight()) {
						childMaxHeight = child.getMeasuredHeight();
					}
				}
			}
			if(width > View.MeasureSpec.getSize(widthSpec)) {
				width = View.MeasureSpec.getSize(widthSpec);
			}
			height = View.MeasureSpec.getSize(heightSpec);
			if(childMaxHeight != 0 && childMaxHeight < height) {
				height = childMaxHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	// measureChild takes the space already used, not specs; measure against the specs given here.
	private void measureChildWithSpecs(View child, int widthSpec, int heightSpec) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
		child.measure(getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
						getPaddingLeft() + getPaddingRight(), lp.width, canScrollHorizontally()),
				getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec),
						getPaddingTop() + getPaddingBottom(), lp.height, canScrollVertically()));
	}
}
