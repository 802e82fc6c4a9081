/*
 * Fills a home-page section made of two blocks: an upper block with a two-column grid and a
 * picture panel (one big, two small), and a lower vertical list. initView builds both
 * RecyclerViews and their adapters, so it must run before setData, which otherwise skips every
 * adapter call. setData splits one flat list of HomeSectionEntity by position: index 0 and index 5
 * carry block headers, and the entries after each header fill that block. setData also sets
 * isCheckHeader, which the upper header's "more" click reads later. All navigation is done by
 * posting StartBrotherEvent on RxBus.
 */
package com.obvolio.zsapp.news.home.colle

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.entity.HomeSectionEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.ui.fragment.home.CourseListFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.ui.fragment.sort.SortCourseDetailsFragment
import com.obvolio.zsapp.views.view.RatioImageView

import zlc.season.rxdownload3.core.DownloadConfig

class BusinessSchoolFragment : BaseMainFragment() {

    /**
     * Adapter for the upper two-column grid. It stays null until initView runs.
     */
    var businessSchoolAdapter: BusinessSchoolAdapter? = null
    /**
     * Adapter for the lower vertical list. It uses the same adapter class as the grid.
     */
    var enterpriseAdapter: BusinessSchoolAdapter? = null
    var recyclerView: RecyclerView? = null
    var curriculumRecyclerView: RecyclerView? = null
    /*商学院header 用来跳转列表*/
    var isCheckHeader:Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.business_school_fragment
    }

    override fun initView() {

        // If isCheckHeader is set, the course list opens at once. Otherwise the navigation
        // categories for "2" are fetched first, and the sort details screen opens only after that
        // result arrives.
        view!!.findViewById<TextView>(R.id.home_header_more).setOnClickListener {
            if (isCheckHeader) {
                RxBus.getInstance().post(
                        StartBrotherEvent(CourseListFragment.newInstance("2","企业课程")))
            } else {
                SortManager.getInstance().getNavigationListData("2")
                        .subscribeWith(object : ProgressSubscriber<List<CourseCategoryListEntity>>() {

                            // Titles and ids are built from t in the same order, so position i in
                            // each list refers to the same category.
                            override fun onNext(t: List<CourseCategoryListEntity>) {
                                RxBus.getInstance().post(
                                        StartBrotherEvent(SortCourseDetailsFragment.newInstance("商学院",getTitles(t),getIds(t),
                                                t,0,false)))
                            }

                        })
            }
        }
        recyclerView = view?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        businessSchoolAdapter = BusinessSchoolAdapter(context)
        recyclerView?.setHasFixedSize(true)
        // The grid does not join nested scrolling, so it moves with its enclosing scroll parent.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = businessSchoolAdapter

        // Unlike the header button, this one always opens the course list, whatever isCheckHeader
        // holds.
        view!!.findViewById<TextView>(R.id.curriculum_more).setOnClickListener { RxBus.getInstance().post(
                StartBrotherEvent(CourseListFragment.newInstance("2","企业课程"))) }

        curriculumRecyclerView = view?.findViewById(R.id.curriculum_recycler_view)
        curriculumRecyclerView?.layoutManager = LinearLayoutManager(context)
        enterpriseAdapter = BusinessSchoolAdapter(context)
        curriculumRecyclerView?.setHasFixedSize(true)
        curriculumRecyclerView?.isNestedScrollingEnabled = false
        curriculumRecyclerView?.adapter = enterpriseAdapter
    }

    /**
     * Example with 8 entries: index 0 is the upper header, 1–4 fill the grid, 1–3 also fill the
     * pictures, index 5 is the lower header, and 6–7 fill the list.
     */
    fun setData(courseType:Boolean,list: List<HomeSectionEntity>) {

        // In course mode the first entry is the header and every later entry goes to the lower
        // list. The upper block is hidden and the picture container is emptied. An empty list
        // leaves visibility as it was.
        if (courseType) {
            if (list.isNotEmpty()) {
                enterpriseAdapter?.clear()
                view!!.findViewById<LinearLayout>(R.id.curriculum).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.college_layout).visibility = View.GONE

                view!!.findViewById<TextView>(R.id.curriculum_tv).text =
                        list[0].header

                enterpriseAdapter?.setHomeSectionEntity(list.subList(1,list.size))
            }
            // findViewById returns null when no view has the id, so removeAllViews runs only if
            // the container exists.
            if (view!!.findViewById<LinearLayout>(R.id.home_big_small)!=null){
                view!!.findViewById<LinearLayout>(R.id.home_big_small).removeAllViews()
            }
            return
        }

        view!!.findViewById<LinearLayout>(R.id.college_layout).visibility = View.VISIBLE

        if (list.isNotEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.college).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.home_header_tv).text =
                    list[0].header

            // Set only when the header text equals "企业课程" exactly.
            isCheckHeader = list[0].header == "企业课程"

            // checkHomeSection caps the end index at 5. For example, size 3 gives subList(1, 3),
            // which is indices 1 and 2.
            businessSchoolAdapter?.setHomeSectionEntity(list.subList(1, checkHomeSection(list)))

            // The old picture panel is removed first, so repeated setData calls don't stack
            // panels.
            if (view!!.findViewById<LinearLayout>(R.id.home_big_small)!=null){
                view!!.findViewById<LinearLayout>(R.id.home_big_small).removeAllViews()
            }

            // Inflated with attachToRoot false. It is added to the container at the end of this
            // branch.
            val inflate = LayoutInflater.from(context).inflate(R.layout.business_school_layout,
                    view!!.findViewById<LinearLayout>(R.id.home_big_small), false)

            // Entries 1, 2 and 3 fill the big picture and the two small ones, in that order. Each
            // shows its placeholder until loading finishes.
            GlideApp.with(DownloadConfig.context).load(list[1].t.img1).placeholder(R.drawable.default_home_big_bg)
                    .into(inflate.findViewById<ImageView>(R.id.big_picture))

            GlideApp.with(DownloadConfig.context).load(list[2].t.img1).placeholder(R.drawable.default_video)
                    .into(inflate.findViewById<ImageView>(R.id.small_picture_one))

            GlideApp.with(DownloadConfig.context).load(list[3].t.img1).placeholder(R.drawable.default_video)
                    .into(inflate.findViewById<ImageView>(R.id.small_picture_two))

            // Each picture opens the course details for the entry at the same index it took its
            // image from.
            inflate.findViewById<RatioImageView>(R.id.big_picture).setOnClickListener {
                RxBus.getInstance().post(
                        StartBrotherEvent(CourseDetailsFragment.newInstance(list[1].t.courseid, DownloadConfig.context!!.getString(R.string.tab_home))))
            }

            inflate.findViewById<RatioImageView>(R.id.small_picture_one).setOnClickListener {
                RxBus.getInstance().post(
                        StartBrotherEvent(CourseDetailsFragment.newInstance(list[2].t.courseid, DownloadConfig.context!!.getString(R.string.tab_home))))
            }

            inflate.findViewById<RatioImageView>(R.id.small_picture_two).setOnClickListener {
                RxBus.getInstance().post(
                        StartBrotherEvent(CourseDetailsFragment.newInstance(list[3].t.courseid, DownloadConfig.context!!.getString(R.string.tab_home))))
            }

            view!!.findViewById<LinearLayout>(R.id.home_big_small).addView(inflate)

        } else {
            view!!.findViewById<LinearLayout>(R.id.college).visibility = View.GONE
            businessSchoolAdapter?.clear()
        }

        // The lower block appears only with more than 5 entries. With exactly 6, it shows the
        // header at index 5 over an empty list.
        if (list.size > 5) {
            view!!.findViewById<LinearLayout>(R.id.curriculum).visibility = View.VISIBLE

            view!!.findViewById<TextView>(R.id.curriculum_tv).text =
                    list[5].header

            enterpriseAdapter?.setHomeSectionEntity(list.subList(6, list.size))

        } else {
            view!!.findViewById<LinearLayout>(R.id.curriculum).visibility = View.GONE
            enterpriseAdapter?.clear()
        }
    }

    /**
     * Returns the smaller of list size and 5. Size 8 gives 5, and size 4 gives 4.
     */
    fun checkHomeSection(list: List<HomeSectionEntity>): Int {
        return if (list.size > 5) {5} else {list.size}
    }

    /**
     * Copies moldTitle from each category in input order. Empty input gives an empty list.
     */
    private fun getTitles(item: List<CourseCategoryListEntity>): ArrayList<String> {
        val list = ArrayList<String>()
        item.forEach {
            list.add(it.moldTitle)
        }
        return list
    }

    /**
     * Converts each moldId with toInt, in the same order as getTitles.
     */
    private fun getIds(item: List<CourseCategoryListEntity>): ArrayList<Int> {
        val list = ArrayList<Int>()

        item.forEach {
            list.add(it.moldId.toInt())
        }
        return list
    }
}
