/*
 * Draws a grey line after each RecyclerView item. getItemOffsets reserves size pixels below each
 * child, or to its right when orientation is not LinearLayoutManager.VERTICAL, and onDraw paints
 * that gap for every visible child.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表分割线，orientation 同 LinearLayoutManager（1 = 竖直）
 */
class CustomDividerItemDecorations(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * Half the density in whole pixels, but at least 1: density 2.0 gives 1, 3.0 gives 1 (1.5
     * truncated), 4.0 gives 2, and 1.0 gives 0, which is raised to 1.
     */
    private val size = Math.max(1, (context.resources.displayMetrics.density / 2).toInt())
    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), (v.bottom + size).toFloat(), paint)
            } else {
                c.drawRect(v.right.toFloat(), v.top.toFloat(), (v.right + size).toFloat(), v.bottom.toFloat(), paint)
            }
        }
    }
}
