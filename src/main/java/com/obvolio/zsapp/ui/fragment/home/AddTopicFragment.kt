/*
 * Screen where the user writes a topic with a title, a body of up to 500 characters and up to
 * three images, then publishes it. Images are picked with Matisse once storage permissions are
 * granted, and they are tracked in imgList, which the picker view also displays. When the user
 * publishes, each image is loaded, JPEG-compressed, Base64-encoded and serialized to JSON with
 * Gson. That JSON is sent with the type, title and body through HomeManager.addTopic. On success a
 * refresh event with the type is posted, a toast is shown and the fragment pops; the type comes
 * from the arguments set by newInstance.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness.REQUEST_CODE_CHOOSE
import com.obvolio.zsapp.models.ConstantBusiness.TYPE
import com.obvolio.zsapp.models.entity.NoticeImageEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.network.GlideEngine
import com.obvolio.zsapp.utils.getRealFilePath
import com.obvolio.zsapp.utils.setTextChangeListener
import com.obvolio.zsapp.views.view.ImageBean
import com.obvolio.zsapp.views.view.ImageShowLoader
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yzs.imageshowpickerview.ImageShowPickerBean
import com.yzs.imageshowpickerview.ImageShowPickerListener
import com.yzs.imageshowpickerview.ImageShowPickerView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.fragment_add_topic.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AddTopicFragment : SwipeBackFragment() {

    /**
     * Read from the arguments under TYPE.name, defaulting to an empty string. After a successful
     * post it is passed to Integer.parseInt, so it must be a numeric string.
     */
    private lateinit var type: String
    /**
     * Chosen images in order. The same list instance is handed to the picker with setNewData,
     * additions and removals keep its positions aligned with the picker's, and its size limits
     * further selection.
     */
    private val imgList: ArrayList<ImageBean> = arrayListOf()

    override fun getLayoutId() = R.layout.fragment_add_topic


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString(TYPE.name, "")
        }
    }

    override fun initView() {
        toolbarTitle!!.setText(resources.getString(R.string.add_topic))
        // The same Word_Count limit is given to both the length filter and the counter wiring on
        // input_limit_tv.
        input_box.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Word_Count))
        setTextChangeListener(input_box, input_limit_tv, Word_Count)

        input_box.background = null
        input_box.textSize = 18f
        input_box.hint = resources.getString(R.string.please_input_detail_content)
        rightTitle!!.apply {
            visibility = View.VISIBLE
            text = resources.getString(R.string.home_release)
            setTextColor(ContextCompat.getColor(context, R.color.light_red))
        }
        // throttleFirst ignores further clicks for one second after an accepted one, so a double
        // tap does not send the topic twice.
        RxView.clicks(rightTitle!!).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Title and body are required; images are optional, and an empty imgList is sent as
            // the JSON "[]".
            if (topic_title.text.isNotEmpty() && input_box.text.isNotEmpty()) {
                HomeManager.getInstance().addTopic(type, topic_title.text.toString(), input_box.text.toString(),
                        getNoticeImgList(imgList))
                        .compose(this.bindToLifecycle<String>())
                        .subscribeWith(object : ProgressSubscriber<String>(context, "团建发布中...") {

                            override fun onNext(t: String) {
                                // The type string is parsed to an int for the refresh event.
                                RxBus.getInstance().post(TransferInformationEvent(Integer.parseInt(type), "刷新一下"))
                                ToastUtils.showShort("话题添加成功")
                                pop()
                            }

                        })
            } else {
                ToastUtils.showShort("标题或内容不能为空")
            }
        }
    }

    /**
     * For each ImageBean the bitmap is loaded from its path, compressed at quality 65 (recycling
     * the source bitmap), turned into JPEG bytes and Base64-encoded. The result is wrapped with
     * the format "JPEG", so two images produce a JSON array of two objects.
     */
    private fun getNoticeImgList(imgList: ArrayList<ImageBean>): String {
        val images: MutableList<NoticeImageEntity> = arrayListOf()
        imgList.forEach {
            val base64 = ImageUtils.getBitmap(it.getImageShowPickerUrl())
            val compress = ImageUtils.compressByQuality(base64, 65, true)
            val base6 = EncodeUtils.base64Encode2String(ConvertUtils.bitmap2Bytes(compress, Bitmap.CompressFormat.JPEG))
            images.add(NoticeImageEntity(base6, "JPEG"))
        }
        return Gson().toJson(images)
    }


    /**
     * The loader, the animation and imgList are bound first. The click listener is only installed,
     * and the picker only shown, after storage permissions are granted; otherwise only a toast
     * appears.
     */
    override fun initData() {
        picker_view.setImageLoaderInterface(ImageShowLoader())
        picker_view.setShowAnim(true)
        picker_view.setNewData(imgList)
        RxPermissions(activity!!)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    // RxPermissions emits true only when every requested permission is granted.
                    if (it) {
                        picker_view.setPickerListener(object : ImageShowPickerListener {
                            // Every picker item is wrapped with the clicked position, and the
                            // viewer is opened through StartBrotherEvent starting at that
                            // position.
                            override fun picOnClickListener(list: MutableList<ImageShowPickerBean>?, position: Int, flag: Int) {
                                val images: ArrayList<ImageBean> = arrayListOf()
                                list?.forEach {
                                    images.add(ImageBean(it.getImageShowPickerUrl(),position))
                                }
                                RxBus.getInstance().post(StartBrotherEvent(PhotoLookOverFragment.newInstance(images,position,"图片浏览")))
                            }

                            override fun addOnClickListener(position: Int) {
                                // at most three images in total
                                Matisse.from(this@AddTopicFragment)
                                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                                        .theme(R.style.Matisse_Dracula)
                                        .countable(true)
                                        .capture(true)
                                        .captureStrategy(CaptureStrategy(true, "com.obvolio.zsapp.zsappProvider"))
                                        .maxSelectable(if (imgList.size < 3) 3 - imgList.size else 0)
                                        .gridExpectedSize(300)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(GlideEngine())
                                        .forResult(REQUEST_CODE_CHOOSE.ordinal)
                            }

                            override fun delOnClickListener(position: Int, flag: Int) {
                                // Removing the same position keeps imgList aligned with the
                                // picker, so the remaining-slot count stays correct.
                                imgList.removeAt(position)
                            }
                        })
                        picker_view.show()
                    } else {
                        ToastUtils.showShort("没获取相册权限，访问不了相册")
                    }
                }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled picks and other request codes are ignored.
        if (requestCode == REQUEST_CODE_CHOOSE.ordinal && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainResult(data)
            val pickerView: ImageShowPickerView = picker_view
            // A single image is appended to both imgList and the picker. For several images,
            // imgList is extended and the picker is reloaded from the whole list; for example, one
            // existing image plus two picked gives three items.
            if (mSelected.size == 1) {
                // Each returned Uri is converted with getRealFilePath because getNoticeImgList
                // later loads the bitmaps by path.
                imgList.add(ImageBean(getRealFilePath(pickerView.context, mSelected[0])))
                pickerView.addData(ImageBean(getRealFilePath(pickerView.context, mSelected[0])))
            } else {
                for (i in mSelected) {
                    imgList.add(ImageBean(getRealFilePath(pickerView.context, i)))
                }
                pickerView.setNewData(imgList)
                pickerView.show()
            }
        }
    }

    companion object {

        /**
         * Maximum length of the body text.
         */
        const val Word_Count = 500

        /**
         * The type is stored under TYPE.name, the key onCreate reads back.
         */
        fun newInstance(type: String): AddTopicFragment {
            val fragment = AddTopicFragment()
            val args = Bundle()
            args.putString(TYPE.name, type)
            fragment.arguments = args
            return fragment
        }
    }
}
