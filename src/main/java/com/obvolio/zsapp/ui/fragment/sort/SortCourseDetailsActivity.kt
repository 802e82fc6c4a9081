/*
 * Shows a course list screen whose content comes from the launching intent: initData reads the
 * title, category list, ids and titles, fills a SortCourseAdapter and places a
 * NewSortCourseDetailsFragment in the page. The toolbar arrow and drop-down text toggle a
 * GradualPopupWindow under the toolbar listing the categories, and picking one closes it and
 * finishes the activity.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.mvp.SwipeBackActivity
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.SortCourseAdapter
import com.obvolio.zsapp.views.widget.GradualPopupWindow

/**
 * 课程列表
 */
class SortCourseDetailsActivity : SwipeBackActivity() {

    private var mPortion: Int = 0
    private lateinit var mTitle: String
    private lateinit var mList: List<CourseCategoryListEntity>
    private lateinit var mIds: List<Int>
    private lateinit var mTitles: List<String>
    private var isCheckEnterprise: Boolean = false // 是否选择了企业分类
    private lateinit var sortCourseAdapter: SortCourseAdapter
    /**
     * Created on the first showPop and reused afterwards; onItem does nothing while it is still
     * null.
     */
    private var pop: GradualPopupWindow? = null
    private var recyclerView: RecyclerView? = null
    private var sortCourseDetailsFragment: NewSortCourseDetailsFragment? = null

    private var mSearch = true


    override fun getLayoutId(): Int = R.layout.sort_course_cetails_activity

    override fun initView() {
        /***** 退出课程列表页面 *****/
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.drop_down_btn).setOnClickListener{
            showCheckPup()
        }

        //选择企业分类
        findViewById<ImageView>(R.id.toolbar_check_enterprise).setOnClickListener {
            showCheckPup()
        }


    }

    override fun initData() {
        /**** 企业分类的课程分类列表 ****/
        sortCourseAdapter = SortCourseAdapter()
        /*****接受数据*****/
        mPortion = intent.getIntExtra("portion", 0)
        // These extras are required: a missing title, list or array list fails when assigned to
        // the non-null lateinit fields.
        mTitle = intent.getStringExtra("title")
        mList = intent.getParcelableArrayListExtra("listEntities")
        mIds = intent.getIntegerArrayListExtra("integers")
        mSearch = intent.getBooleanExtra("mSearch",false)
        mTitles = intent.getStringArrayListExtra("strings")

        sortCourseAdapter.setNewData(mList)
        // 点击子条目操作
        sortCourseAdapter.setItemCallBack(object : SortCourseAdapter.ItemCallBack {
            override fun onItem() {
                if (pop != null) {
                    // Resets the arrow and flag before finishing, matching what the dismiss
                    // listener sets.
                    pop!!.dismiss()
                    findViewById<ImageView>(R.id.toolbar_check_enterprise).setImageResource(R.drawable.expand_more_black)
                    isCheckEnterprise = false
                    finish()
                }
            }
        })


        // The casts hold because these values came from ArrayList extras.
        sortCourseDetailsFragment = NewSortCourseDetailsFragment
            .newInstance(mTitle,
                mTitles as ArrayList<String>,
                mIds as ArrayList<Int>,
                mList,mPortion,false)

        // commitAllowingStateLoss lets the replace run even after the activity state was saved, at
        // the cost of losing it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.sort_course_details_fragment, sortCourseDetailsFragment!!)
            .commitAllowingStateLoss()

    }


    /**
     * Flips the arrow icon and isCheckEnterprise, then calls showPop in both branches.
     */
    fun showCheckPup() {
        if (!isCheckEnterprise) {
            findViewById<ImageView>(R.id.toolbar_check_enterprise).setImageResource(R.drawable.expand_less_black)
            isCheckEnterprise = true
        } else {
            findViewById<ImageView>(R.id.toolbar_check_enterprise).setImageResource(R.drawable.expand_more_black)
            isCheckEnterprise = false
        }
        showPop()
    }

    fun showPop() {
        if (pop == null) {
            pop = GradualPopupWindow(this)
            recyclerView = pop!!.setContentView(R.layout.item_grow_up_month_layout).findViewById(R.id.items_list)
            pop!!.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_out))
            pop!!.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_in))
        }
        // The recycler view and adapter are passed to listSet on every opening, not only the
        // first.
        listSet(this, recyclerView!!, null, null, sortCourseAdapter)

        // Anchored on the toolbar, with its measured height passed as the last argument.
        pop!!.showDown(findViewById<LinearLayout>(R.id.sort_course_toolbar), 8, 0, 0,
            findViewById<LinearLayout>(R.id.sort_course_toolbar).height)
        if (pop != null) {
            // Closing by any route resets the arrow to expand_more and clears the flag.
            pop!!.setOnDismissListener {
                findViewById<ImageView>(R.id.toolbar_check_enterprise).setImageResource(R.drawable.expand_more_black)
                isCheckEnterprise = false
                pop!!.dismiss()
            }
        }
    }


}
