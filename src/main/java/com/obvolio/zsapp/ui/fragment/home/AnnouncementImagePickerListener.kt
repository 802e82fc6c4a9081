/*
 * Listens to the image picker and reacts only when a picture is tapped; the add and delete
 * callbacks do nothing.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.utils.getImageList
import com.yzs.imageshowpickerview.ImageShowPickerBean
import com.yzs.imageshowpickerview.ImageShowPickerListener

/**
 * des：图片列表点击监听器
 */
class AnnouncementImagePickerListener(private val ysImgList: List<String>, private val imgList: List<String>) : ImageShowPickerListener {
    override fun addOnClickListener(remainNum: Int) {
    }

    override fun delOnClickListener(position: Int, remainNum: Int) {
    }

    override fun picOnClickListener(list: List<ImageShowPickerBean>?, position: Int, remainNum: Int) {
        // Opens the photo viewer at the tapped position by posting it on RxBus. The bean list from
        // the picker is not used; the images come from imgList.
        RxBus.getInstance().post(StartBrotherEvent(PhotoLookOverFragment.newInstance(imgList.getImageList(position), position, "图片浏览")))
    }
}
