/*
 * Lets an implementer supply a popup window, its layout id and an error view.
 */
package com.obvolio.zsapp.managers

import android.view.View
import android.widget.PopupWindow

interface ExpandView {
    fun getPopupWindowLayout(): Int
    fun getMPopupWindow(): PopupWindow
    fun getErrorDataView(): View
}
