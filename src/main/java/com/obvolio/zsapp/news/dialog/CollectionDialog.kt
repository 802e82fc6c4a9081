/*
 * Wraps a two-button AlertDialog whose buttons forward to an optional Callback.
 */
package com.obvolio.zsapp.news.dialog

import android.app.AlertDialog
import android.content.Context
import com.obvolio.zsapp.R

/**
 * 是否加入学习的确认框
 */
class CollectionDialog(context: Context?) {
    private var callback: Callback? = null
    /**
     * The buttons read callback when clicked, so setCallback works even after show; with none set,
     * a click just closes the dialog.
     */
    private val dialog = AlertDialog.Builder(context)
            .setPositiveButton(R.string.confirm) { _, _ -> callback?.confirm() }
            .setNegativeButton(R.string.cancel) { _, _ -> callback?.cancel() }
            .create()

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun serMsg(msg: String) = dialog.setMessage(msg)

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun confirm()
        fun cancel()
    }
}
