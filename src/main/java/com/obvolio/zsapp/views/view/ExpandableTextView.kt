/*
 * Text view cut to three lines with a trailing ellipsis; each click toggles between unlimited
 * lines and three, and setText(String) collapses it again.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * 可展开的文本：默认显示三行，点击展开/收起
 */
class ExpandableTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var expanded = false

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    /**
     * Only this String overload resets the state; other setText overloads keep whatever expanded
     * state is current.
     */
    fun setText(text: String) {
        expanded = false
        maxLines = COLLAPSED_LINES
        super.setText(text)
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
