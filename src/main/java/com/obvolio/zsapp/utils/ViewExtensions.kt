/*
 * Adds a context shortcut and slides a view up by its own height, or back down to rest.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import android.view.View

val View.ctx: Context
    get() = context

fun View.slideExit() {
    if (translationY == 0f)
        animate().translationY(-height.toFloat())
}

fun View.slideEnter() {
    if (translationY < 0f)
        animate().translationY(0f)
}
