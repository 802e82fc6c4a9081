/*
 * Shows a paged, pull-to-refresh list of courses for one type, with an optional header that gives
 * the title and the course count. newInstance packs the title, type and position into arguments,
 * and onCreate unpacks them. initView wires up the title, the refresh handler and the search and
 * close buttons, and initData builds the adapter and loads page 1. updateNewData replaces the list
 * from page 1, while onLoadMoreRequested appends the next page and tracks it in pagerCount. Both
 * requests pass the fixed first argument "2", are bound to the DESTROY event and refresh the
 * header through setHeaderViewData.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.news.search.SearchAllActivity
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.getJobSkillBg
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class TagCourseDetailsFragment : SwipeBackFragment(),
        BaseQuickAdapter.RequestLoadMoreListener {


    override fun getLayoutId(): Int = R.layout.fragment_trends

    private lateinit var mType: String

    private lateinit var mTitle: String

    private var mPosition = 0

    /**
     * Last page requested; reset to 1 on refresh and advanced by load more.
     */
    private var pagerCount = 1

    companion object {

        /**
         * The default position, the hash code of COURSE_SORT's name, marks a call made without a
         * position; initData adds the header only when the position differs from it. The type is
         * stored as a String and later sent as the query argument.
         */
        fun newInstance(title: String, type: Int, mPosition: Int = ConstantBusiness.COURSE_SORT.name.hashCode()): TagCourseDetailsFragment {
            val fragment = TagCourseDetailsFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.TITLE.name, title)
            bundle.putString(ConstantBusiness.TYPE.name, type.toString())

            bundle.putInt(ConstantBusiness.VIDEO_NEXT.name, mPosition)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString falls back to "" when a key is missing.
            mTitle = arguments!!.getString(ConstantBusiness.TITLE.name, "")
            mType = arguments!!.getString(ConstantBusiness.TYPE.name, "")
            mPosition = arguments!!.getInt(ConstantBusiness.VIDEO_NEXT.name)
        }
    }


    /**
     * Inflated on first use without a parent; setHeaderViewData fills it even when initData has
     * not attached it to the adapter.
     */
    private val mHeaderView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_job_skill, null)
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.title).text = mTitle
        setFrameLayout(view!!.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout),
                object : PtrHandler {
                    override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                    }

                    // A pull gesture reloads the list from page 1.
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        updateNewData()
                    }
                }
        )

        view!!.findViewById<ImageView>(R.id.right_search_btn)
                .setOnClickListener {
                    RxBus.instance.post(StartBrotherEvent(SearchAllActivity.newInstance()))
                }
        view!!.findViewById<ImageView>(R.id.left_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                mDelegate.pop()
            }

        })
    }

    override fun initData() {

        // The adapter must be assigned here before updateNewData, which reads this lateinit field.
        courseSearchAdapter = CourseSearchAdapter()
        listSet(
                requireContext(), view!!.findViewById<RecyclerView>(R.id.trends_list), adapter = courseSearchAdapter
        )
        courseSearchAdapter.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.trends_list))
        // Keeps the load-more listener from firing when the first page does not fill the screen.
        courseSearchAdapter.disableLoadMoreIfNotFullPage()
        if (mPosition != ConstantBusiness.COURSE_SORT.name.hashCode()) {
            courseSearchAdapter.setHeaderView(mHeaderView)
        }

        updateNewData()
    }

    private lateinit var courseSearchAdapter: CourseSearchAdapter

    override fun onLoadMoreRequested() {
        // The page number is advanced before the request. With pagerCount 3, page 4 is requested;
        // if there is no network it drops back to 3, so the next attempt asks for page 4 again.
        pagerCount++
        SortManager.instance
                .getCourseQueryData("2", mType, pagerCount)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseSearchEntity>>() {
                    override fun onNext(t: List<CourseSearchEntity>) {
                        // An empty page ends paging. A non-empty page is appended and the header
                        // shows the total loaded so far: 20 rows plus 20 more shows 40.
                        if (!t.isNullOrEmpty()) {
                            courseSearchAdapter.addData(t)
                            setHeaderViewData(mTitle, courseSearchAdapter.data.size, mPosition)
                            courseSearchAdapter.loadMoreComplete()
                        } else {
                            courseSearchAdapter.loadMoreEnd()
                        }
                    }

                    // Treated as the end of the list, and pagerCount stays at the page that
                    // returned nothing.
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
        // Runs as soon as the request is subscribed, not from the subscriber callbacks.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout).refreshComplete()

    }

    private fun updateNewData() {
        pagerCount = 1
        // Load more is off during the reload, so a page-2 request cannot start before page 1 has
        // replaced the data; onNext turns it back on.
        courseSearchAdapter.setEnableLoadMore(false)
        SortManager.instance
            .getCourseQueryData("2", mType, 1)
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<List<CourseSearchEntity>>() {
                override fun onNext(t: List<CourseSearchEntity>) {
                    courseSearchAdapter.setNewData(t)
                    setHeaderViewData(mTitle, courseSearchAdapter.data.size, mPosition)
                    courseSearchAdapter.setEnableLoadMore(true)
                    // The click listener is set again on each successful load; it reads the course
                    // id from the adapter's current data at the clicked index.
                    courseSearchAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                            RxBus.instance.post(
                                StartBrotherEvent(
                                    CourseDetailsFragment.newInstance(
                                        courseSearchAdapter.data[i].courseid,
                                        "课程分类"
                                    )
                                )
                            )
                        }

                    }
                }

                override fun onNullError(t: String) {
                    super.onNullError(t)
                    // Clears the list so rows from an earlier load do not remain.
                    courseSearchAdapter.setNewData(emptyList())
                }
            })
        view!!.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout).refreshComplete()

    }

    /**
     * The header text has two lines: the title in bold, then "共N课程" at 12dp, so a count of 15
     * gives "共15课程". The start button is hidden. The background comes from getJobSkillBg(position
     * % 4), so position 6 uses index 2.
     */
    internal fun setHeaderViewData(title: String, count: Int, position: Int) {
        mHeaderView.findViewById<TextView>(R.id.job_skill_tv).text = SpanUtils()
            .appendLine(title).setBold()
                .appendLine("共${count}课程").setFontSize(12, true)
                .create()
        mHeaderView.findViewById<Button>(R.id.start_learn).visibility = View.GONE

        mHeaderView.setBackgroundResource(getJobSkillBg(position % 4))
    }

}
