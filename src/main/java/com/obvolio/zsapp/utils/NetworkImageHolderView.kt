/*
 * One banner page: createView builds a center-cropped ImageView and keeps it, and UpdateUI loads
 * the item's url into that same view with Glide, so createView must run first.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.obvolio.zsapp.models.entity.ConvenientListEntity
import com.obvolio.zsapp.network.GlideApp

/**
 * 轮播图的一页：网络图片
 */
class NetworkImageHolderView : Holder<ConvenientListEntity> {
    private lateinit var imageView: ImageView

    override fun createView(context: Context): View {
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun UpdateUI(context: Context, position: Int, data: ConvenientListEntity) {
        GlideApp.with(context).load(data.url).into(imageView)
    }
}
