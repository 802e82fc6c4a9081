/*
 * Shows one lecturer's profile and a paged list of their courses in a pull-to-refresh
 * RecyclerView. The type argument is sent with a page number to SortManager.getLecturerCourse.
 * updateNewData loads page 1, fills the two reusable header views through getHeaderView, and
 * replaces the list. onLoadMoreRequested appends later pages. Both paths need courseSearchAdapter,
 * which is only assigned in initData.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.LecturerDetailsEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.news.search.SearchAllActivity
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * @describe 讲师详情
 */
class LecturerDetailsFragment : SwipeBackFragment(), BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Page currently shown. It is reset to 1 on refresh and raised before each load-more request.
     * After a no-network failure it is lowered again, so the retry asks for the same page: with
     * pages 1 and 2 loaded, a failed request for page 3 sets it back to 2.
     */
    private var pagerCount = 1
    /**
     * Assigned in onCreate only when arguments exist; newInstance always supplies them, and a
     * missing key gives an empty string.
     */
    private lateinit var mType: String
    private lateinit var mTitle: String
    private lateinit var courseSearchAdapter: CourseSearchAdapter

    /**
     * Inflated once with no parent and kept for the fragment's life, so every refresh only rebinds
     * these two headers.
     */
    private val headerView by lazy { LayoutInflater.from(context).inflate(R.layout.item_lecturer_details_header, null) }
    private val synopsisView by lazy { LayoutInflater.from(context).inflate(R.layout.item_lecturer_details_synopsis, null) }


    override fun getLayoutId(): Int = R.layout.fragment_trends

    companion object {

        fun newInstance(title: String, type: String): LecturerDetailsFragment {
            val fragment = LecturerDetailsFragment()
            val bundle = Bundle()
            // The keys are the enum names, which onCreate reads back.
            bundle.putString(ConstantBusiness.TITLE.name, title)
            bundle.putString(ConstantBusiness.TYPE.name, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ConstantBusiness.TYPE.name, "")
            mTitle = it.getString(ConstantBusiness.TITLE.name, "")
        }
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.title).text = mTitle
        requireView().findViewById<ImageView>(R.id.right_search_btn).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.left_close).setOnClickListener {
            pop()
        }

        // Pulling down reloads from page 1.
        requireView().findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout).setFrameLayout(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            // A pull starts a refresh only when the list content is scrolled to its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        })


    }

    override fun initData() {
        courseSearchAdapter = CourseSearchAdapter()
        context.listSet(requireView().findViewById<RecyclerView>(R.id.trends_list), adapter = courseSearchAdapter)
        // Index 0 puts the profile header above the synopsis header at index 1.
        courseSearchAdapter.setHeaderView(headerView, 0)
        courseSearchAdapter.setHeaderView(synopsisView, 1)
        courseSearchAdapter.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.trends_list))
        courseSearchAdapter.disableLoadMoreIfNotFullPage()
        updateNewData()
    }

    override fun onLoadMoreRequested() {
        // The page is raised before the request so the call asks for the next page.
        pagerCount++
        SortManager.getInstance().getLecturerCourse(mType, pagerCount)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<LecturerDetailsEntity>() {
                override fun onNext(t: LecturerDetailsEntity) {
                    // A response without lists adds nothing but still finishes the load-more
                    // state.
                    t.lists?.let {
                        courseSearchAdapter.addData(it)
                    }
                    courseSearchAdapter.loadMoreComplete()
                }

                // An empty result is treated as the last page, and pagerCount keeps its raised
                // value.
                override fun onNullError(t: String) {
                    super.onNullError(t)
                    courseSearchAdapter.loadMoreEnd()
                }

                override fun onNoNetwork(t: String) {
                    super.onNoNetwork(t)
                    pagerCount--
                    courseSearchAdapter.loadMoreFail()
                }

            })
        // This runs right after subscribing, not when the response arrives.
        requireView().findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout).refreshComplete()
    }

    private fun updateNewData() {
        pagerCount = 1
        // Load-more stays off while page 1 loads, so a scroll cannot request page 2 against stale
        // data.
        courseSearchAdapter.setEnableLoadMore(false)
        SortManager.getInstance().getLecturerCourse(mType, 1)
            .doFinally { view?.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout)?.refreshComplete() }
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<LecturerDetailsEntity>() {

                override fun onNext(t: LecturerDetailsEntity) {
                    // Header views are rebound from the same response before the list is replaced.
                    t.getHeaderView()
                    t.lists?.let {
                        courseSearchAdapter.setNewData(it)
                    }
                    courseSearchAdapter.setEnableLoadMore(true)

                    // The listener is set again on each successful refresh. It opens course
                    // details for the clicked item's courseid by posting a StartBrotherEvent on
                    // RxBus.
                    courseSearchAdapter.setOnItemClickListener { _, _, position ->
                        RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance(courseSearchAdapter.data[position].courseid, "讲师详情")))
                    }
                }

                override fun onNullError(t: String) {
                    super.onNullError(t)
                    // An empty first page clears the list.
                    courseSearchAdapter.setNewData(null)
                }

            })
    }


    /**
     * @describe 设置基础信息
     */
    fun LecturerDetailsEntity.getHeaderView() {
        // Loads the avatar and shows the placeholder drawable until it arrives.
        GlideApp.with(context)
            .load(avatar)
            .placeholder(R.drawable.default_video)
            .into(headerView.findViewById<ImageView>(R.id.item_lecturer_details_header_img))
        // SpanUtils style setters act on the piece appended just before them. So the name is red
        // and bold on its own line, the count is red, and the closing bracket is 12dp.
        headerView.findViewById<TextView>(R.id.item_lecturer_details_header_tv).text =
                SpanUtils()
                    .appendLine(teacherName).setForegroundColor(Color.RED).setBold() //名称
                    .append("全职课程(").append(count).setForegroundColor(Color.RED) //课程
                    .append(")").setFontSize(12, true)
                    .create()
        val textView = synopsisView.findViewById<TextView>(R.id.item_lecturer_details_synopsis_tv)
        textView.text = SpanUtils().appendLine(teacherdesc)
            .setAlign(Layout.Alignment.ALIGN_NORMAL)
            .create()
        // The check box expands or collapses the description. Its listener is replaced on every
        // refresh, so only one toggle is ever attached.
        val check = synopsisView.findViewById<CheckBox>(R.id.item_lecturer_details_synopsis_more)
        check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                textView.maxLines = Integer.MAX_VALUE
            } else {
                // Unchecked limits the description to 5 lines.
                textView.maxLines = 5
            }
        }

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The sort menu is added only when an inflater is given.
        inflater?.inflate(R.menu.menu_sort, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The search item opens SearchAllActivity through RxBus, and the call still falls through
        // to super for every item.
        if (item?.itemId == R.id.menu_search) {
            RxBus.getInstance().post(StartBrotherEvent(SearchAllActivity.newInstance()))
        }
        return super.onOptionsItemSelected(item)
    }
}
