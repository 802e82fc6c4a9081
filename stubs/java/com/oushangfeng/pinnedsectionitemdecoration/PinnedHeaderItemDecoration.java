/* Stand-in for PinnedSectionItemDecoration (com.oushangfeng): PinnedHeaderItemDecoration, keeps the current section's
 * header item (items of the given view type) drawn at the top of the list, pushed up by the next one; optional dividers. */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderType, mDividerId;
    private final boolean mEnableDivider;
    private Drawable mDivider;
    private RecyclerView.ViewHolder mHolder;

    private PinnedHeaderItemDecoration(Builder b) {
        mHeaderType = b.headerType;
        mDividerId = b.dividerId;
        mEnableDivider = b.enableDivider;
    }

    private Drawable divider(RecyclerView parent) {
        if (mDivider == null && mEnableDivider && mDividerId != 0) mDivider = ContextCompat.getDrawable(parent.getContext(), mDividerId);
        return mDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d != null) outRect.set(0, 0, 0, d.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            d.setBounds(child.getLeft(), top, child.getRight(), top + d.getIntrinsicHeight());
            d.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int pos = first;
        while (pos >= 0 && adapter.getItemViewType(pos) != mHeaderType) pos--;
        if (pos < 0 || first == RecyclerView.NO_POSITION) return;
        if (mHolder == null) mHolder = adapter.createViewHolder(parent, mHeaderType);
        adapter.bindViewHolder(mHolder, pos);
        View header = mHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(next);
            if (p != RecyclerView.NO_POSITION && adapter.getItemViewType(p) == mHeaderType) {
                offset = Math.min(0, next.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        // The header is only painted here, so touches fall through to the list beneath; the
        // library can route taps on the pinned header to a click listener.
        header.draw(c);
        c.restore();
    }

    public static class Builder {
        private final int headerType;
        private int dividerId;
        private boolean enableDivider;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
