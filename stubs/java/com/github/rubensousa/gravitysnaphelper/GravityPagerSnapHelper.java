/* Stand-in for GravitySnapHelper (com.github.rubensousa): GravityPagerSnapHelper, pages a horizontal list with the
 * snapped item aligned to the start (Gravity.START/LEFT) instead of the centre. */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravityPagerSnapHelper extends PagerSnapHelper {
    private final boolean mStart;

    public GravityPagerSnapHelper(int gravity) {
        // Only start gravity is honoured; any other gravity, such as END or TOP, which the library
        // supports, falls back to centred paging.
        mStart = gravity == Gravity.START || gravity == Gravity.LEFT;
    }

    private boolean applies(RecyclerView.LayoutManager lm) {
        return mStart && lm instanceof LinearLayoutManager && lm.canScrollHorizontally();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager lm, View targetView) {
        if (!applies(lm)) return super.calculateDistanceToFinalSnap(lm, targetView);
        return new int[]{lm.getDecoratedLeft(targetView) - lm.getPaddingLeft(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!applies(lm)) return super.findSnapView(lm);
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int first = llm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || llm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) return null;
        View child = lm.findViewByPosition(first);
        if (child == null) return null;
        return lm.getDecoratedRight(child) - lm.getPaddingLeft() >= lm.getDecoratedMeasuredWidth(child) / 2 ? child : lm.findViewByPosition(first + 1);
    }
}
