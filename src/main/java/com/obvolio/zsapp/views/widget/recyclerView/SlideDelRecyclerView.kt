/*
 * RecyclerView that sets a long-click handler on each child as it is attached to the window, so
 * the delete listener receives the adapter position of the item pressed.
 */
package com.obvolio.zsapp.views.widget.recyclerView

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * 可删除列表项的RecyclerView：长按一项时回调 onDeleteClick(位置)
 */
class SlideDelRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var listener: OnItemDeleteListener? = null

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnLongClickListener {
                    val position = getChildAdapterPosition(it)
                    val l = listener
                    if (l != null && position != NO_POSITION) l.onDeleteClick(position)
                    // The long click counts as handled whenever a listener is set, even when the
                    // position is NO_POSITION and nothing is reported.
                    l != null
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setOnItemClickListener(listener: OnItemDeleteListener) {
        this.listener = listener
    }

    interface OnItemDeleteListener {
        fun onDeleteClick(position: Int)
    }
}
