/*
 * Base RxJava observer that shows an optional progress dialog while a request runs and turns
 * failures into user-facing reactions. onStart shows the dialog, and onComplete or onError
 * dismisses it. onError maps the throwable through ExceptionEngine to a code, then clears stored
 * data and sends the user to LoginActivity, shows a toast, or hands off to the two abstract
 * callbacks that subclasses implement.
 */
package com.obvolio.zsapp.models.rx

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.models.exception.Error
import com.obvolio.zsapp.models.exception.ExceptionEngine
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.utils.clearData

import io.reactivex.observers.DisposableObserver

/**
 * mContext may be null; then no dialog is created and the login-redirect branches return without
 * navigating.
 */
abstract class BaseSubscriber<T>(private var mContext: Context?, hint: String?) : DisposableObserver<T>() {
    private var dialog: ProgressDialog? = null

    init {
        mContext?.let {
            // The dialog is built once here, so its message stays fixed for the subscriber's
            // lifetime.
            dialog = ProgressDialog(it).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(true)
                setMessage(hint)
            }
        }
    }

    /**
     * 网络错误之后回调
     * @param t
     */
    protected abstract fun onNoNetwork(t: String)

    /**
     * 数据错误之后回调
     * @param t
     */
    protected abstract fun onNullError(t: String)

    /**
     * Called when the subscription starts, so the dialog appears before any item arrives.
     */
    override fun onStart() {
        super.onStart()
        showProgressDialog()
    }

    override fun onComplete() {
        dismissProgressDialog()
    }

    /**
     * 发生错误
     *
     * @param e
     */
    override fun onError(e: Throwable) {
        // Dismissed first so the dialog closes whichever branch follows.
        dismissProgressDialog()
        val apiException = ExceptionEngine.handleException(e)
        // Branches are tried in order, so -1 and -22 are matched before the 0..7 range and the
        // Error constants; a code matching no branch only dismisses the dialog.
        when (apiException.code) {
        //重新登陆
            -1 -> {
                clearData()
                mContext?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java))
                    (it as Activity).finish()
                    ToastUtils.showShort("重新登录")
                } ?: let {
                    // Without a context, stored data is still cleared but no screen change or
                    // toast happens.
                    return
                }
            }
        //账号锁定
            -22 -> {

                    clearData()
                    mContext?.let {
                        // On the login screen itself, only the toast is shown rather than starting
                        // the same screen again.
                        if ((it as Activity) is LoginActivity){
                            ToastUtils.showShort("账号锁定，请切换账号！")
                            return
                        }
                        it.startActivity(Intent(it, LoginActivity::class.java))
                        (it as Activity).finish()
                        ToastUtils.showShort("账号锁定，请切换账号！")
                    } ?: let {
                        return
                    }
            }
            in 0..7 -> ToastUtils.showShort(apiException.displayMessage)
            // HTTP, null and parse errors all go to onNullError; only network errors reach
            // onNoNetwork.
            Error.HTTP_ERROR -> onNullError(apiException.displayMessage)
            Error.NETWORK_ERROR -> onNoNetwork(apiException.displayMessage)
            Error.NULL_ERROR -> onNullError(apiException.displayMessage)
            Error.PARSE_ERROR -> onNullError(apiException.displayMessage)
        }
    }

    /**
     * 显示加载进度条
     */
    private fun showProgressDialog() {
        dialog?.let {
            it.show()
        }
    }

    /**
     * Open so subclasses can close the dialog themselves; does nothing when no context was given.
     */
    open fun dismissProgressDialog() {
        dialog?.let {
            it.cancel()
        }
    }
}
