/*
 * Horizontal strip of tabs where exactly one index counts as selected. addItem appends a tab that
 * selects its own position when clicked, and select flips the two tabs' selected state before
 * telling the listener. current starts at 0, so the first tab added shows as selected, and
 * clicking the selected tab only reports a reselect.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 底部导航栏
 */
class BottomBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val tabs = ArrayList<BottomBarTab>()
    private var listener: OnTabSelectedListener? = null
    private var current = 0

    var currentItem: Int
        get() = current
        set(value) = select(value)

    init {
        orientation = HORIZONTAL
    }

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = tabs.size
        tab.setOnClickListener { select(position) }
        tab.isSelected = position == current
        tabs.add(tab)
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    private fun select(position: Int) {
        // Positions out of range are ignored without any callback, including any position while no
        // tab has been added.
        if (position !in tabs.indices) return
        if (position == current) {
            listener?.onTabReselected(position)
            return
        }
        val pre = current
        tabs[pre].isSelected = false
        tabs[position].isSelected = true
        current = position
        // onTabSelected fires before onTabUnselected: with tab 2 selected, clicking tab 0 gives
        // onTabSelected(0, 2) and then onTabUnselected(2).
        listener?.onTabSelected(position, pre)
        listener?.onTabUnselected(pre)
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)
        fun onTabUnselected(position: Int)
        fun onTabReselected(position: Int)
    }
}
