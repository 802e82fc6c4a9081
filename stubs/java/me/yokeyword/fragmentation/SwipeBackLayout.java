/* Stand-in for Fragmentation-SwipeBack 1.x (me.yokeyword.fragmentation): the swipe-back frame; edge swiping is not simulated. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    int edge;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEdgeOrientation(int orientation) {
        edge = orientation;
    }
}
