/*
 * Vertical table built in two steps: addBasicItem only records an item, and commit removes all
 * child views and builds one 48dp row per recorded item, with a 1px grey line between rows. commit
 * rebuilds every row each time, so items added later appear only after the next commit, and clear
 * drops both the items and the views.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolio.zsapp.R

/**
 * 表格式列表：addBasicItem 添加行，commit 生成行视图；每行的文字 id 为 R.id.title
 */
class UITableView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private class Item(val text: String, val clickable: Boolean, val iconRes: Int, val arrowRes: Int)

    private val items = ArrayList<Item>()
    private var listener: ClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun addBasicItem(text: String, clickable: Boolean) {
        items.add(Item(text, clickable, 0, 0))
    }

    fun addBasicItem(text: String, iconRes: Int, arrowRes: Int) {
        items.add(Item(text, true, iconRes, arrowRes))
    }

    fun setClickListener(listener: ClickListener) {
        this.listener = listener
    }

    fun commit() {
        removeAllViews()
        val dp = resources.displayMetrics.density
        items.forEachIndexed { index, item ->
            if (index > 0) addView(View(context).apply { setBackgroundColor(0xFFE5E5E5.toInt()) }, LayoutParams(LayoutParams.MATCH_PARENT, 1))
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding((16 * dp).toInt(), 0, (16 * dp).toInt(), 0)
            // A resource id of 0 means no icon; the arrow below follows the same rule.
            if (item.iconRes != 0) row.addView(image(item.iconRes), LayoutParams((24 * dp).toInt(), (24 * dp).toInt()).apply { rightMargin = (12 * dp).toInt() })
            row.addView(TextView(context).apply {
                id = R.id.title
                text = item.text
                textSize = 15f
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            if (item.arrowRes != 0) row.addView(image(item.arrowRes))
            // index is the item's position in items, counting non-clickable rows too; rows added
            // with clickable false get no click handler.
            if (item.clickable) row.setOnClickListener { listener?.onClick(index, it) }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, (48 * dp).toInt()))
        }
    }

    fun clear() {
        items.clear()
        removeAllViews()
    }

    private fun image(res: Int) = ImageView(context).apply { setImageResource(res) }

    fun interface ClickListener {
        fun onClick(index: Int, view: View)
    }
}
