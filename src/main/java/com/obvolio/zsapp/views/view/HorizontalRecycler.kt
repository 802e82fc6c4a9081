/*
 * Horizontal list that, during each move, stops the outer list given to setRecyclerView from
 * intercepting while the horizontal drag exceeds the vertical one.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent

/**
 * 嵌在竖直列表里的横向列表：横向拖动时不让外层列表拦截
 */
class HorizontalRecycler(context: Context?) : RecyclerView(context) {
    private var outer: RecyclerView? = null
    private var downX = 0f
    private var downY = 0f

    fun setRecyclerView(recyclerView: RecyclerView?) {
        outer = recyclerView
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE ->
                outer?.requestDisallowInterceptTouchEvent(Math.abs(ev.x - downX) > Math.abs(ev.y - downY))
        }
        return super.dispatchTouchEvent(ev)
    }
}
