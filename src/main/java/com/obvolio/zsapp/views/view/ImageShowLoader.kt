/*
 * Loads images for the picker: string paths go through Glide with a default photo shown until the
 * image arrives, while resource ids are set on the view directly.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.widget.ImageView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.network.GlideApp
import com.yzs.imageshowpickerview.ImageLoader

class ImageShowLoader: com.yzs.imageshowpickerview.ImageLoader() {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        GlideApp.with(context).load(path)
            .placeholder(R.drawable.default_photo)
            .into(imageView)
    }

    override fun displayImage(context: Context, resId: Int?, imageView: ImageView) {
        // A null resId throws a NullPointerException here.
        imageView.setImageResource(resId!!)
    }
}
