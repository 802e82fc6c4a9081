/*
 * Shows the signed-in user's profile (name, avatar and a table of fields built from the stored
 * userInfo JSON) and lets the user change the avatar, edit the personal introduction or log out.
 * Tapping the avatar asks for storage permissions and opens a Matisse picker for one PNG or JPEG.
 * onActivityResult then hands the chosen Uri to uploadAvatar, which compresses, Base64-encodes and
 * uploads it. Row 5 of the table starts the introduction editor with request code 0, and
 * onFragmentResult rebuilds the table from its result. The info field is shared by these paths and
 * is set only in onLazyInitView.
 */
package com.obvolio.zsapp.ui.fragment.my

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.MyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.network.GlideEngine
import com.obvolio.zsapp.utils.clearData
import com.obvolio.zsapp.utils.createTableList
import com.obvolio.zsapp.utils.exitLogin
import com.obvolio.zsapp.utils.getDrawable
import com.obvolio.zsapp.utils.getRealFilePath
import com.obvolio.zsapp.utils.phonenumber
import com.obvolio.zsapp.utils.pwd
import com.obvolio.zsapp.utils.updateInfoHeadPortrait
import com.obvolio.zsapp.utils.userImg
import com.obvolio.zsapp.utils.userInfo
import com.obvolio.zsapp.views.view.IdentityImageView
import com.obvolio.zsapp.views.view.UITableView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

/**
 * 我的信息
 */
class MyInfoFragment : SwipeBackFragment() {
    companion object {
        fun newInstance(): MyInfoFragment {
            return MyInfoFragment()
        }
    }

    /**
     * Assigned only when userInfo is non-empty; the table click listener that leads to
     * onFragmentResult is registered after this assignment, so info is set whenever that path
     * reads it.
     */
    lateinit var info: DataEntity

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_info
    }

    override fun initData() {
    }

    override fun initView() {
        // Makes the toolbar transparent and blanks its title so the profile header shows through.
        getToolbar().background = getDrawable(requireContext(),android.R.color.transparent)
        getToolbarTitle().text = ""
        val infoHeadPortrait: IdentityImageView = requireView().findViewById(R.id.info_head_portrait)
        // RxPermissions.ensure turns each click into one boolean, true only when both storage
        // permissions are granted.
        RxView.clicks(infoHeadPortrait)
            .compose(RxPermissions(activity!!).ensure(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ))
            .subscribe {
                if (it) {
                    // Allows a single image, either picked or captured with the camera through the
                    // given file provider authority. The request code REQUEST_CODE_CHOOSE.ordinal
                    // is the one onActivityResult checks.
                    Matisse.from(this@MyInfoFragment)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .theme(R.style.Matisse_Dracula)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(
                            CaptureStrategy(true, "com.obvolio.zsapp.zsappProvider")
                        )
                        .maxSelectable(1)
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .forResult(ConstantBusiness.REQUEST_CODE_CHOOSE.ordinal)
                } else {
                    ToastUtils.showShort("没获取相册权限，访问不了相册")
                }

            }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    @SuppressLint("CheckResult")
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // With no stored user the view stays empty and none of the listeners below are attached.
        if (userInfo.isNullOrEmpty())
            return
        info = Gson().fromJson(userInfo, DataEntity::class.java)
        val infoUsername: TextView = requireView().findViewById(R.id.info_username)
        infoUsername.text = info.name
        requireContext().updateInfoHeadPortrait(requireView().findViewById<IdentityImageView>(R.id.info_head_portrait),
            userImg
        )
        // Fills the table rows from the parsed entity; onFragmentResult repeats this after an
        // edit.
        requireView().findViewById<UITableView>(R.id.info_tableView).createTableList(requireContext(),info)
        requireView().findViewById<UITableView>(R.id.info_tableView).setClickListener { index, _ ->
            // 修改个人简介
            if (index == 5){
                // The current desc is passed in, or an empty string when it is null. Request code
                // 0 is the one onFragmentResult matches.
                RxBus.instance.post ( startForResult(ModifyPersonalIntroductionFragment.newInstance(info.desc?:""),0))
            }
        }

        // 关闭app
        requireView().findViewById<LinearLayout>(R.id.close_app_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Logs out with the stored phone number and password. Local state is cleared only
                // after the server replies, and bindToLifecycle ties the call to this fragment's
                // lifecycle.
                addSubscription(MyManager.instance.exit_app(phonenumber, pwd)
                    .compose(bindToLifecycle())
                    .subscribeWith(object : ProgressSubscriber<String>(context, "退出中...") {
                        override fun onNext(t: String) {
                            exitLogin = false
                            clearData()
                            // Other screens listening on RxBus receive LOGIN_AGAIN and can route
                            // back to login.
                            RxBus.instance.post(ConstantBusiness.LOGIN_AGAIN)
                        }

                    }))

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request code is ignored.
        if (requestCode == ConstantBusiness.REQUEST_CODE_CHOOSE.ordinal && resultCode == Activity.RESULT_OK){
            val obtainResult = Matisse.obtainResult(data)
            // The picker was limited to one image, so only the first Uri is used.
            uploadAvatar(obtainResult[0])
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
       // Only the editor's reply (code 0, RESULT_OK, with a bundle) is handled; the new text comes
       // under the key "desc".
       if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null){
           // Clears the table before rebuilding it from the updated info.
           requireView().findViewById<UITableView>(R.id.info_tableView).clear()
           info.desc = data.getString("desc")
           // Writes the changed entity back to userInfo as JSON, so a later parse in
           // onLazyInitView sees the new desc.
           userInfo = Gson().toJson(info)
           requireView().findViewById<UITableView>(R.id.info_tableView).createTableList(requireContext(),info)
       }
    }

    @SuppressLint("CheckResult")
    private fun uploadAvatar(photos: Uri?) {
        // Resolves the Uri to a file path, decodes it, recompresses it at quality 80 (recycling
        // the source bitmap), encodes it to JPEG bytes and then Base64, and sends it with the
        // format label "JPEG".
        MyManager.instance.uploadAvatar(
            EncodeUtils.base64Encode2String(
                ConvertUtils.bitmap2Bytes(
                    ImageUtils.compressByQuality(
                        ImageUtils.getBitmap(requireContext().getRealFilePath(photos)),
                        80,
                        true
                    ), Bitmap.CompressFormat.JPEG
                )
            ), "JPEG"
        )
            .compose(bindToLifecycle())
            .subscribeWith(object : ProgressSubscriber<DataEntity>(context, "头像上传中...") {

                // Runs only after a successful upload. It stores the local file path as userImg,
                // refreshes the avatar, broadcasts the path as a USER_IMG
                // TransferInformationEvent, then pops this fragment.
                override fun onNext(t: DataEntity) {
                    userImg =  requireContext().getRealFilePath(photos)
                    requireContext().updateInfoHeadPortrait(requireView().findViewById<IdentityImageView>(R.id.info_head_portrait),
                        userImg)
                    RxBus.instance.post(TransferInformationEvent(ConstantBusiness.USER_IMG.ordinal,
                        userImg))
                    pop()
                }

            })
    }
}
