/*
 * Builds a horizontal bar in code: a small red round dot followed by a ViewFlipper that takes the
 * remaining width. startWithList rebuilds the flipper with one single-line TextView per message
 * and cycles them every three seconds with fades; setImage shows or hides the dot.
 */
package com.obvolio.zsapp.ui.fragment.roll.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.obvolio.zsapp.models.entity.MessageEntity

/**
 * 首页消息滚动条：逐条轮播消息标题/内容；setImage 控制左侧的新消息红点
 */
class MainMarqueeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val dot = View(context)
    private val flipper = ViewFlipper(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 6dp in pixels, used for the dot's width and height and for its right margin; e.g. 12 px
        // each at density 2.0.
        val size = (6 * resources.displayMetrics.density).toInt()
        dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xFFE8383D.toInt())
        }
        addView(dot, LayoutParams(size, size).apply { rightMargin = size })
        flipper.flipInterval = 3000
        flipper.setInAnimation(context, android.R.anim.fade_in)
        flipper.setOutAnimation(context, android.R.anim.fade_out)
        // Width 0 with weight 1 lets the flipper fill the space the dot leaves.
        addView(flipper, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setImage(show: Boolean) {
        dot.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun startWithList(list: List<MessageEntity>) {
        // Stopping and clearing first lets the method be called again with a new list without
        // mixing old and new rows.
        flipper.stopFlipping()
        flipper.removeAllViews()
        for (message in list) {
            flipper.addView(TextView(context).apply {
                // Shows the first non-empty of title, notice_title and content, or empty text when
                // all three are empty.
                text = listOf(message.title, message.notice_title, message.content).firstOrNull { !it.isNullOrEmpty() } ?: ""
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            })
        }
        // With zero or one message nothing flips, and a single row stays in place.
        if (list.size > 1) flipper.startFlipping()
    }
}
