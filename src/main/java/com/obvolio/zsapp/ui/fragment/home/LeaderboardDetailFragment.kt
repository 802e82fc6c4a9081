/*
 * Shows one course's ranking. Its course id comes from the bundle built by newInstance. initView
 * sets up the title and pull-to-refresh, and initData attaches the adapter with two header views.
 * updateNewData then fetches a MemberEntity. getHeaderView fills the top header from it, and
 * getFailMultiple flattens its passed and failed members into one list of rows.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.FailMultipleItem
import com.obvolio.zsapp.models.entity.MemberEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.companyId
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.LeaderboardDetailAdapter
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_trends.*

/**
 *
 *  - 排行榜 详情
 *
 */
class LeaderboardDetailFragment : SwipeBackFragment() {
    //排行榜详情适配器
    private lateinit var leaderboardDetailAdapter: LeaderboardDetailAdapter

    // Inflated on first use with no parent, then reused across refreshes so getHeaderView only
    // rewrites its image and texts.
    private val headerView: View by lazy {LayoutInflater.from(context).inflate(
            R.layout.item_leaderboard_detail_header, null)}
    // Second header, which initData places at index 1, below headerView. Its contents are set only
    // by its layout.
    private val tHeaderView: View by lazy {LayoutInflater.from(context).inflate(
            R.layout.item_leaderboard_detail_theader, null)}


    // Set only when arguments exist, so the fragment must be built through newInstance before
    // updateNewData reads it.
    private lateinit var courseId: String
    /**
     *  初始化数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // An absent key falls back to an empty string rather than null.
            courseId = arguments.getString(courseId_PARAM, "")
        }
    }

    override fun getLayoutId() = R.layout.fragment_trends

    override fun initView() {
        //标题
        title.text = resources.getStringArray(R.array.administration_title_list)[1]
        //不能显示 搜索图标
        right_search_btn.visibility = View.INVISIBLE
        //关闭 返回上一页
        left_close.setOnClickListener { pop() }
        //下拉刷新 控制
        setFrameLayout(trends_frame_layout, frame = object : PtrHandler {
            //开始刷新
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                //更新内容
                updateNewData()
            }
            //检查是否可以开始下拉刷新
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?
            ) = PtrDefaultHandler.checkContentCanBePulledDown(
                frame,
                content,
                header
            )
        })


    }

    /**
     *  初始化数据
     */
    override fun initData() {
        // Starts with no data; rows arrive only through setNewData in updateNewData.
        leaderboardDetailAdapter = LeaderboardDetailAdapter(null)

        listSet(context, trends_list, adapter = leaderboardDetailAdapter)

        // The index fixes the order of the two headers, so headerView always sits above
        // tHeaderView.
        leaderboardDetailAdapter.setHeaderView(headerView, 0)

        leaderboardDetailAdapter.setHeaderView(tHeaderView, 1)

        updateNewData()
    }

    /**
     *  初始化排行榜 头部信息
     */
    fun getHeaderView(member: MemberEntity) {
        // Skips the update when the hosting activity is gone, since Glide rejects loads tied to a
        // destroyed activity.
        if (isCheckActivityIsEmpty()) return
        GlideApp.with(context).load(member.courseImg).placeholder(R.drawable.default_video).into(headerView.findViewById<ImageView>(R.id.item_lecturer_details_header_img))
        headerView.findViewById<TextView>(R.id.item_lecturer_details_header_tv01).text = member.courseTitle
        // With memberTotal 30 and finishTotal 12 this shows "应学:  30人    完成:  12人".
        headerView.findViewById<TextView>(R.id.item_lecturer_details_header_tv02).text = "应学:  ${member.memberTotal}人    完成:  ${member.finishTotal}人"
    }

    fun isCheckActivityIsEmpty(): Boolean {
        // Casts context to Activity, so the fragment must be hosted by an Activity; a null context
        // also counts as empty.
        return if (context == null || (context as Activity).isDestroyed || (context as Activity).isFinishing) true else false
    }

    /**
     * 处理一下数据
     */
    fun getFailMultiple(member: MemberEntity): List<FailMultipleItem> {
        val mutableList = mutableListOf<FailMultipleItem>()
        for (fail in member.success) {
            // Every row, failed ones included, carries member.success.size, the number of passed
            // members.
            mutableList.add(FailMultipleItem(fail.memberPosition, fail.memberName, fail.memberImg, fail.memberScore, null, member.success.size, fail = false, type = 0))
        }
        // Type 1 marks the divider row; it carries no member fields, only the pass value.
        mutableList.add(FailMultipleItem(null, null, null, null, member.coursePass, member.success.size, fail = false, type = 1))
        for (fail in member.fail) {
            mutableList.add(FailMultipleItem(fail.memberPosition, fail.memberName, fail.memberImg, fail.memberScore, null, member.success.size, fail = true, type = 0))
        }
        return mutableList
    }

    /**
     *  下拉刷新 内容
     */
    private fun updateNewData() {
        //禁止加载更多
        leaderboardDetailAdapter.setEnableLoadMore(false)
        //网络请求
        HomeManager.getInstance().getLeaderboardDetailsData(courseId, companyId).subscribeWith(object : ProgressSubscriber<MemberEntity>(context,"排行榜数据加载中...") {
            // The header is updated before the list, and load-more is re-enabled only after new
            // data is in place.
            override fun onNext(t: MemberEntity) {
                //更新头部信息
                getHeaderView(t)
                //更新数据
                leaderboardDetailAdapter.setNewData(getFailMultiple(t))
                //允许加载更多
                leaderboardDetailAdapter.setEnableLoadMore(true)
            }
            override fun onNullError(t: String) {
                super.onNullError(t)
                // An empty response clears old rows instead of leaving the previous course data on
                // screen.
                leaderboardDetailAdapter.setNewData(emptyList())
            }
        })
        //结束刷新
        trends_frame_layout.refreshComplete()
    }



    companion object {
        /**
         * Bundle key shared by newInstance and onCreate; both must use the same value.
         */
        private const val courseId_PARAM = "courseId_param"
        /**
         * @param course_id 课程Id.
         * @return A new instance of fragment LeaderboardDetailFragment.
         */
        fun newInstance(course_id: String) = LeaderboardDetailFragment().apply {
            arguments = Bundle().apply {
                putString(courseId_PARAM, course_id)
            }
        }
    }
}
