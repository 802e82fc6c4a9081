/*
 * Frame holding one circular image view that fills it, exposed as bigCircleImageView so callers
 * load the picture into it directly.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 圆形头像
 */
class IdentityImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val bigCircleImageView: ImageView = CircleImageView(context)

    init {
        addView(bigCircleImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
