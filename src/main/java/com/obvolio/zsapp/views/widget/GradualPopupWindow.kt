/*
 * Full-width, wrap-height popup that starts an optional animation on its content when shown and,
 * if an out animation is set, delays the real dismiss until that animation's duration has passed.
 * showDown turns an anchor's window position into a top-left placement, and the dismissing flag
 * makes repeated dismiss calls during the exit animation do nothing.
 */
package com.obvolio.zsapp.views.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.PopupWindow

/**
 * 带进出动画的PopupWindow
 */
class GradualPopupWindow(private val ctx: Context?) : PopupWindow(ctx) {
    private var inAnimation: Animation? = null
    private var outAnimation: Animation? = null
    private var dismissing = false

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun setContentView(layoutRes: Int): View {
        val view = LayoutInflater.from(ctx).inflate(layoutRes, null)
        contentView = view
        return view
    }

    fun setInAnimation(animation: Animation) {
        inAnimation = animation
    }

    fun setOutAnimation(animation: Animation) {
        outAnimation = animation
    }

    /** 显示在 anchor 顶部往下 height 处（gravity 不使用，从左上角定位） */
    fun showDown(anchor: View, gravity: Int, x: Int, y: Int, height: Int) {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // y counts from the window top: an anchor at y 200, height 50 and y 10 put the popup's top
        // at 260.
        show(anchor, Gravity.TOP or Gravity.START, x, location[1] + height + y)
    }

    fun show(anchor: View, gravity: Int, x: Int, y: Int) {
        showAtLocation(anchor, gravity, x, y)
        inAnimation?.let { contentView?.startAnimation(it) }
    }

    override fun dismiss() {
        val animation = outAnimation
        val view = contentView
        if (animation == null || view == null || !isShowing) {
            super.dismiss()
            return
        }
        if (dismissing) return
        dismissing = true
        view.startAnimation(animation)
        // The flag is cleared just before super.dismiss runs, so a later show and dismiss animate
        // again.
        Handler(Looper.getMainLooper()).postDelayed({
            dismissing = false
            super.dismiss()
        }, animation.duration)
    }
}
