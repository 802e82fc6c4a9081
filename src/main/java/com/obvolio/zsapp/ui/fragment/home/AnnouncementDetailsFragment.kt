/*
 * A screen showing one notice, with a header and a paged list of replies, where the user can
 * comment, reply and like. `noticeId` and `type` come from the arguments in `onCreate` and key
 * every `HomeManager` request. `initData` builds the adapter, adds the header, and loads page 1
 * through `updateNewData`. Pull-to-refresh and posting a comment also reload page 1, while
 * load-more fetches later pages. `parentId` and `toMemberId` hold the current reply target, and
 * tapping the input clears them.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.NoticeDetailsEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.event.SubInfoEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.getImageList
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.AnnouncementDetailAdapter
import com.obvolio.zsapp.views.view.ImageShowLoader
import com.trello.rxlifecycle2.android.FragmentEvent

import com.yzs.imageshowpickerview.ImageShowPickerView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.fragment_announcement_details.*

class AnnouncementDetailsFragment : SwipeBackFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    // Read from the arguments under the `USER_ID` key, not a notice-specific key.
    internal lateinit var noticeId: String
    override fun getLayoutId(): Int = R.layout.fragment_announcement_details
    // The page last requested. `updateNewData` resets it to 1 and `onLoadMoreRequested` advances
    // it.
    private var pagerCount = 1
    internal lateinit var announcementAdapter: AnnouncementDetailAdapter
    internal lateinit var type: String
    internal lateinit var headerData: NoticeDetailsEntity
    // The reply target. Null means a top-level comment, which `submitComment` sends as 0.
    internal var parentId: Int? = null
    internal var toMemberId: Int? = null
    var mName: String? = null

    override fun initView() {
        toolbarTitle.text = "详情"
        announcement_frame_layout.setFrameLayout(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean =
                PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        })
        stick_top.setOnClickListener {
            // The smooth scroll starts toward a third of the list, then the immediate jump lands
            // on the top. With 30 items it heads toward item 10, then snaps to 0.
            announcement_list.smoothScrollToPosition(announcementAdapter.data.size / 3)
            announcement_list.scrollToPosition(0)
        }
        // Tapping the input turns the next comment into a top-level one. The hint changes only
        // when `mName` is non-null.
        comment_ed.setOnClickListener {
            setComment(mName)
            parentId = null
            toMemberId = null
        }
        comment_send_btn.setOnClickListener {
            submitComment(comment_ed.text.toString())
        }
        // Events live until the fragment is destroyed and are handled by a consumer holding this
        // fragment.
        RxBus.instance.toObservable(SubInfoEvent::class.java).compose(this@AnnouncementDetailsFragment.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(AnnouncementCommentEventConsumer(this@AnnouncementDetailsFragment))
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs every time the fragment becomes visible, so the read request can repeat. It is not
        // bound to the lifecycle.
        HomeManager.instance.getIsReadMessage("1", noticeId).subscribeWith(AnnouncementReadSubscriber())

    }

    private fun submitComment(content: String) {
        hideSoftInput()
        // The box is cleared before the blank check, so even rejected input is wiped.
        comment_ed.text.clear()
        if (content.isBlank()) {
            ToastUtils.showShort("评论内容不能为空")
            return
        }
        // A null `parentId` or `toMemberId` becomes 0, otherwise the stored value is sent. `type`
        // must parse as an Int. On success the first page is reloaded, so the new comment shows.
        HomeManager.instance.addReplyData(noticeId, if (parentId != null) if (parentId!!.toInt() == null) 0 else parentId!! else 0, if (toMemberId != null) if (toMemberId!!.toInt() == null) 0 else toMemberId!! else 0, type.toInt(), content).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(
            object : ProgressSubscriber<ResultEntity>() {
                override fun onNext(t: ResultEntity) {
                   updateNewData()
                    ToastUtils.showShort("评论成功")
                }
            }
        )

    }

    override fun initData() {
        // Created empty. The header is attached before the first load so it sits above page 1.
        announcementAdapter = AnnouncementDetailAdapter(null)
        listSet(context, announcement_list, itemDecoration = null, adapter = announcementAdapter, emptyView = null)
        adapterSet(announcementAdapter, announcement_list, this)
        announcementAdapter.addHeaderView(getHeaderView())
        updateNewData()
    }

    fun updateNewData() {
        pagerCount = 1
        // Load-more is turned off while page 1 reloads, so a later page is not fetched during the
        // reset.
        announcementAdapter.setEnableLoadMore(false)
        // `doFinally` ends the refresh indicator on success or error. The `?.` skips it when the
        // view is already gone.
        HomeManager.instance.getReplyListData(noticeId, pagerCount)
                .doFinally { announcement_frame_layout?.refreshComplete() }
                .compose(this@AnnouncementDetailsFragment.bindToLifecycle())
                .subscribeWith(AnnouncementRepliesRefreshSubscriber(this@AnnouncementDetailsFragment, context, "获取公告详情中..."))
    }

    override fun onLoadMoreRequested() {
        // Incremented before the call. After a refresh the first load-more asks for page 2.
        pagerCount++
        HomeManager.instance.getReplyListData(noticeId, pagerCount).compose(bindToLifecycle()).subscribeWith(AnnouncementRepliesLoadMoreSubscriber(announcementAdapter))
    }


    // Returned at once with empty content. `AnnouncementHeaderSubscriber` fills it when the notice
    // details arrive.
    private fun getHeaderView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_announcement_header, null)
        HomeManager.instance.getNoticeDetailData(noticeId).compose(bindToLifecycle()).subscribeWith(AnnouncementHeaderSubscriber(this@AnnouncementDetailsFragment, view))
        return view
    }


    fun showImgList(pickerView: ImageShowPickerView, imgList: List<String>, ysImgList: List<String>) {
        pickerView.setImageLoaderInterface(ImageShowLoader())
        // The `ysImgList` entries are shown, with the limit set to the size of `imgList`. The
        // listener receives both lists.
        pickerView.setNewData(getImageList(ysImgList))
        pickerView.setMaxNum(imgList.size)
        pickerView.setPickerListener(AnnouncementImagePickerListener(ysImgList, imgList))
        pickerView.show()
    }

    fun updateFabulousData(view: TextView) {
        val itemData = headerData
        // This is a toggle. When `like` is 0 it sends 1 and shows the like message; otherwise it
        // sends 0 and shows the unlike message. The subscriber gets the entity and the label view
        // to update.
        HomeManager.instance.updateFabulousData(noticeId, if (headerData.like == 0) 1 else 0).compose(this@AnnouncementDetailsFragment.bindToLifecycle()).subscribeWith(AnnouncementLikeSubscriber(itemData, context, if (itemData.like == 0) "点赞中..." else "取消点赞中...", this@AnnouncementDetailsFragment, view))
    }

    companion object {
        /**
         * The notice id is stored as a string under `USER_ID`, and `type` is stored as the string
         * form of the Int. `onCreate` reads both back.
         */
        fun newInstance(noticeId: String, type: Int) = AnnouncementDetailsFragment().apply {
            arguments = Bundle().apply {
                putString(ConstantBusiness.TYPE.name, type.toString())
                putString(ConstantBusiness.USER_ID.name, noticeId)
            }
        }
    }

    // A null name leaves the hint and keyboard unchanged.
    fun setComment(name: String?) {
        name?.let {
            comment_ed.hint = "@$it:"
            KeyboardUtils.showSoftInput(comment_ed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys default to an empty string. Without arguments the `lateinit` fields stay
        // unset, and any later access throws, so instances should come from `newInstance`.
        arguments?.apply {
            noticeId = getString(ConstantBusiness.USER_ID.name, "")
            type = getString(ConstantBusiness.TYPE.name, "")
        }
    }

}
