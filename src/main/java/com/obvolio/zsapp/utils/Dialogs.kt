/*
 * Small builder layer over AlertDialog and ProgressDialog. dialog creates an AlertDialogBuilder,
 * runs the init block on it and returns it; buttons are added inside the block, and nothing is
 * displayed until show is called. The resource-id overloads look their strings up through the
 * context, and the Fragment overloads forward to the hosting activity.
 */
package com.obvolio.zsapp.utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.Fragment

/**
 * 提示框构建：dialog(message, title) { positiveButton(...) { }; negativeButton(...) { }; show() }
 */
class AlertDialogBuilder(context: Context, message: CharSequence, title: CharSequence?) {
    private val builder = AlertDialog.Builder(context).setMessage(message).setTitle(title)

    fun positiveButton(text: CharSequence, click: DialogInterface.() -> Unit) {
        // Adapts the platform's (dialog, which) listener to a receiver lambda, so the block can
        // call dismiss() directly.
        builder.setPositiveButton(text) { dialog, _ -> dialog.click() }
    }

    fun positiveButton(text: Int, click: DialogInterface.() -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> dialog.click() }
    }

    fun negativeButton(text: CharSequence, click: DialogInterface.() -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> dialog.click() }
    }

    fun negativeButton(text: Int, click: DialogInterface.() -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> dialog.click() }
    }

    /**
     * It returns this builder rather than the AlertDialog that was shown, so the caller holds no
     * handle to that dialog.
     */
    fun show(): AlertDialogBuilder {
        builder.show()
        return this
    }
}

fun Context.dialog(message: CharSequence, title: CharSequence? = null, init: AlertDialogBuilder.() -> Unit) =
        AlertDialogBuilder(this, message, title).apply(init)

/**
 * A null title stays null instead of being looked up.
 */
fun Context.dialog(message: Int, title: Int? = null, init: AlertDialogBuilder.() -> Unit) =
        dialog(getString(message), title?.let { getString(it) }, init)

/**
 * activity!! throws when the fragment is not attached.
 */
fun Fragment.dialog(message: CharSequence, title: CharSequence? = null, init: AlertDialogBuilder.() -> Unit) =
        activity!!.dialog(message, title, init)

fun Fragment.dialog(message: Int, title: Int? = null, init: AlertDialogBuilder.() -> Unit) =
        activity!!.dialog(message, title, init)

//与 Fragment.dialog 同一 JVM 签名，故换名
@JvmName("fragmentDialog")
fun dialog(fragment: Fragment, message: CharSequence, title: CharSequence?, init: AlertDialogBuilder.() -> Unit) =
        fragment.dialog(message, title, init)

/**
 * 创建并显示进度框
 */
fun Context.progressDialog(message: CharSequence, title: CharSequence? = null, init: ProgressDialog.() -> Unit) =
        ProgressDialog(this).apply {
            // init runs after the message and title are set but before show, so it can override
            // them or change other settings.
            setMessage(message)
            setTitle(title)
            init()
            show()
        }
