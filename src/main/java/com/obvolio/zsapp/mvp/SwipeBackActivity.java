package com.obvolio.zsapp.mvp;

import me.yokeyword.fragmentation.SwipeBackLayout;

/** BaseActivity with Fragmentation's swipe-back layout (its settings are kept; edge swiping is not simulated). */
public abstract class SwipeBackActivity extends BaseActivity {
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) swipeBackLayout = new SwipeBackLayout(this);
        return swipeBackLayout;
    }
}
