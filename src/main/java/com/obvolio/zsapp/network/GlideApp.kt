/*
 * Small fluent wrapper around Glide. GlideApp.with obtains a RequestManager, GlideRequests starts
 * a drawable request, and GlideRequest holds the current RequestBuilder. Each option replaces that
 * builder and returns the same wrapper, so calls chain until into starts the load.
 */
package com.obvolio.zsapp.network

import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * 代替 Glide 注解处理器生成的 GlideApp / GlideRequests / GlideRequest（只含用到的方法）
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context?): GlideRequests = GlideRequests(Glide.with(context!!))
}

class GlideRequests(private val manager: RequestManager) {
    fun asDrawable() = GlideRequest(manager.asDrawable())

    fun load(model: Any?) = asDrawable().load(model)
}

class GlideRequest<T>(private var builder: RequestBuilder<T>) {
    /**
     * Each RequestBuilder call's result is stored back, so later options apply on top of earlier
     * ones.
     */
    fun load(model: Any?) = apply { builder = builder.load(model) }

    fun placeholder(@DrawableRes id: Int) = apply { builder = builder.apply(RequestOptions.placeholderOf(id)) }

    fun fitCenter() = apply { builder = builder.apply(RequestOptions.fitCenterTransform()) }

    fun transform(transformation: Transformation<Bitmap>) = apply { builder = builder.apply(RequestOptions.bitmapTransform(transformation)) }

    fun into(view: ImageView?) = builder.into(view!!)

    fun <Y : Target<T>> into(target: Y): Y = builder.into(target)
}
