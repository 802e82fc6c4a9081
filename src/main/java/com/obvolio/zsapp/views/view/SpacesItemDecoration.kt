/*
 * Gives each item half the space on every side, the odd pixel going right and bottom: space 5
 * gives 2 left and top, 3 right and bottom, so neighbours sit 5 apart.
 */
package com.obvolio.zsapp.views.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表项间距（相邻两项相距 space 像素）
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = space / 2
        outRect.set(half, half, space - half, space - half)
    }
}
