/*
 * Default BaseSubscriber that toasts network-error messages and ignores data errors, so subclasses
 * need only handle items; omitting the context gives no progress dialog.
 */
package com.obvolio.zsapp.models.rx

import android.content.Context

import com.blankj.utilcode.util.ToastUtils

abstract class ProgressSubscriber<T>(context: Context?=null, message: String?=null): BaseSubscriber<T>(context, message) {


    /**
     * 网络错误时提示
     *
     * @param t 错误信息
     */
    override fun onNoNetwork(t: String) {
        ToastUtils.showShort(t)
    }

    override fun onNullError(t: String) {
        // 数据错误时不作处理

    }
}
