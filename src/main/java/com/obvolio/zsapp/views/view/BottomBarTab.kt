/*
 * Vertical tab with a 24dp square icon over an 11sp title. The setSelected override switches the
 * icon resource and the text colour together whenever the selected state changes.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolio.zsapp.R

/**
 * 底部导航栏的一项：图标 + 标题，选中时切换图标和颜色
 */
class BottomBarTab(context: Context, private val iconNormal: Int, private val iconSelected: Int, title: String) :
    LinearLayout(context) {
    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        label.text = title
        label.textSize = 11f
        addView(label)
        // By now icon and label exist, since their declarations run first, so the override below
        // can apply the normal icon and colour.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        icon.setImageResource(if (selected) iconSelected else iconNormal)
        label.setTextColor(ContextCompat.getColor(context, if (selected) R.color.main_red else R.color.text_8a))
    }
}
