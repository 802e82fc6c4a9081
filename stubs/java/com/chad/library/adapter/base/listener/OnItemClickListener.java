/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): listener.OnItemClickListener, an item-touch
 * listener that detects taps on a RecyclerView bound to a BaseQuickAdapter and reports the data position. */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return false;
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
                    int type = vh.getItemViewType();
                    if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
                            || type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.LOADING_VIEW) return false;
                    int pos = vh.getLayoutPosition() - adapter.getHeaderLayoutCount();
                    if (pos < 0) return false;
                    // Every tap on a data row lands here, even one on a child registered through
                    // addOnClickListener. The library's SimpleClickListener sends such taps to its
                    // child-click callback instead.
                    onSimpleItemClick(adapter, child, pos);
                    return true;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }
}
