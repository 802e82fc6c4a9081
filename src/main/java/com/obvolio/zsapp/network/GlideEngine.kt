/*
 * Lets the Matisse picker draw images through Glide: thumbnails are square, resize by resize
 * pixels, center-cropped over the placeholder, and previews are scaled to fit within resizeX by
 * resizeY.
 */
package com.obvolio.zsapp.network

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse 用 Glide 4 加载图片
 */
class GlideEngine : ImageEngine {
    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context).load(uri)
            .apply(RequestOptions().placeholder(placeholder).override(resize, resize).centerCrop())
            .into(imageView)
    }

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        // fitCenter keeps the whole image, e.g. 400 by 200 into 100 by 100 shows as 100 by 50.
        Glide.with(context).load(uri)
            .apply(RequestOptions().override(resizeX, resizeY).fitCenter())
            .into(imageView)
    }
}
