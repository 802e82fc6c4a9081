/*
 * Shows a paged list of personal messages with pull-to-refresh and load-more, and lets the user
 * reply to a message from an inline comment bar. initView installs a layout listener that shows
 * the comment bar while the keyboard is up, and wires pull-to-refresh to updateNewData.
 * onLazyInitView builds the adapter and its click handlers, attaches it to the list, then loads
 * page 1. pagerCount is shared between updateNewData, which resets it to 1, and
 * onLoadMoreRequested, which increments it before each request. Every request is bound to the
 * fragment's DESTROY event.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.keyboardShown
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.MyMessageAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class MyMessageFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var messageAdapter: MyMessageAdapter
    override fun getLayoutId(): Int = R.layout.fragment_learn_layout

    /**
     * Last page requested. It is reset to 1 on refresh, so the first load-more asks for page 2.
     */
    private var pagerCount = 1
    /**
     * Kept in a field so onDestroyView removes the same listener instance that
     * setListenerToRootView added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun initView() {
        setListenerToRootView()
        val ptr = view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
        ptr.setFrameLayout(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

        })
    }

    /**
     * The listener runs on every layout pass of the activity content view. It does nothing until
     * the comment EditText exists in this fragment's view, then sets comment_layout visible or
     * gone according to keyboardShown on that EditText's root view.
     */
    private fun setListenerToRootView() {
        val rootView = _mActivity.window.decorView.findViewById<View>(android.R.id.content)
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (view?.findViewById<EditText>(R.id.comment_ed) != null) {
                if (view!!.findViewById<EditText>(R.id.comment_ed).rootView.keyboardShown()) {
                    //软键盘显示做一些操作
                    view!!.findViewById<LinearLayout>(R.id.comment_layout).visibility = View.VISIBLE
                } else {
                    //键盘隐藏做一些操作
                    view!!.findViewById<LinearLayout>(R.id.comment_layout).visibility = View.GONE
                }
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Looks up the same content view as setListenerToRootView. Without this removal, the
        // listener keeps firing after the view is gone, and every view!! inside it would fail.
        _mActivity.window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        messageAdapter = MyMessageAdapter()
        messageAdapter.setHeaderFooterEmpty(false, true)
        messageAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.learn_list))
        // Keeps load-more from triggering when the first page does not fill the screen.
        messageAdapter.disableLoadMoreIfNotFullPage()
        messageAdapter.setOnItemClickListener { adapter, view, position ->
            val data = messageAdapter.data[position]
            // An old_notiec value of "2" marks a deleted original post. The click then only shows
            // a toast instead of opening the detail page.
            if (data.old_notiec.equals("2")) {
                ToastUtils.showShort("原贴已删")
            } else {
                RxBus.getInstance().post(StartBrotherEvent(
                        AnnouncementDetailsFragment.newInstance(data.notice_id, data.type.toInt())))
            }

        }
        //item里的评论
        messageAdapter.setOnItemChildClickListener { adapter, _, position ->
            val data = messageAdapter.data[position]
            if (data.old_notiec.equals("2")) {
                ToastUtils.showShort("原贴已删")
            } else {
                view!!.findViewById<LinearLayout>(R.id.comment_layout).visibility = View.VISIBLE
                KeyboardUtils.showSoftInput(view!!.findViewById<EditText>(R.id.comment_ed))
                // Each child click replaces the send button's listener, so a reply always targets
                // the message clicked last. The EditText text is read when send is pressed.
                // parent_id, to_member_id and type go through toInt, which throws on non-numeric
                // text.
                view!!.findViewById<ImageButton>(R.id.comment_send_btn).setOnClickListener {
                    HomeManager.instance
                            .addReplyData(data.notice_id, data.parent_id.toInt(), data.to_member_id.toInt(), data.type.toInt(), view!!.findViewById<EditText>(R.id.comment_ed).text.toString())
                            .compose(bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribeWith(object : ProgressSubscriber<ResultEntity>() {
                                override fun onNext(t: ResultEntity) {
                                    // On success, only the keyboard is hidden, and the layout
                                    // listener then hides the comment bar. The typed text stays in
                                    // the field.
                                    KeyboardUtils.hideSoftInput(view!!.findViewById<EditText>(R.id.comment_ed))
                                    ToastUtils.showShort("评论成功")
                                }

                            })
                }
            }
        }
        // The adapter is attached only after its listeners are set, then page 1 is loaded.
        context!!.listSet(view!!.findViewById<RecyclerView>(R.id.learn_list), adapter = messageAdapter)
        updateNewData()
    }

    private fun updateNewData() {
        pagerCount = 1
        // Load-more stays off while page 1 loads, so a scroll cannot append to data that is about
        // to be replaced. onNext turns it back on. If the result is empty, it stays off.
        messageAdapter.setEnableLoadMore(false)
        // The second argument is the page number, matching pagerCount in onLoadMoreRequested.
        HomeManager.instance
                .getMessageManagement(1, 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<MutableList<MessageEntity>>(context, "个人消息加载中...") {
                    override fun onNext(t: MutableList<MessageEntity>) {
                        messageAdapter.setNewData(t)
                        messageAdapter.setEnableLoadMore(true)
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        // An empty result clears the list so the adapter shows its empty view.
                        messageAdapter.setNewData(emptyList())
                    }

                })

        // This runs right after subscribing, not when the response arrives, so the pull header
        // closes before the data loads.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }

    override fun onLoadMoreRequested() {
        pagerCount += 1
        HomeManager.instance
                .getMessageManagement(1, pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<MutableList<MessageEntity>>() {
                    override fun onNext(t: MutableList<MessageEntity>) {
                        // An empty page ends paging until the next refresh turns load-more back
                        // on. pagerCount keeps its incremented value.
                        if (t.isNotEmpty()) {
                            messageAdapter.addData(t)
                            messageAdapter.loadMoreComplete()
                        } else messageAdapter.loadMoreEnd()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Errors also end paging. The failed page is not retried, because
                        // pagerCount is not decremented.
                        messageAdapter.loadMoreEnd()
                    }
                })
    }

    companion object {
        fun newInstance(): MyMessageFragment = MyMessageFragment()
    }
}
