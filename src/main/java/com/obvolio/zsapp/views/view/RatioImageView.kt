/*
 * Image view with adjustViewBounds on, so its bounds follow the drawable's aspect ratio.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 按图片宽高比显示的ImageView
 */
class RatioImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    init {
        adjustViewBounds = true
    }
}
