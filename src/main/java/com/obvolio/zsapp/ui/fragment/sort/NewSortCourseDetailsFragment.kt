/*
 * Shows a course category list inside a popup that opens under the toolbar and hosts an
 * ItemSortFragment child that is fed the same ids, titles and list. newInstance packs the values
 * into arguments, and onCreate reads them back. initView then wires the toolbar checkbox to open
 * or close the popup and subscribes to SwitchCourseEvent. initData binds the adapter to the
 * popup's RecyclerView and passes the initial data to the child. A SwitchCourseEvent gives the
 * child new ids and titles but keeps the original category list, and renames the toolbar checkbox.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.SwitchCourseEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.popupWindowSet
import com.obvolio.zsapp.utils.showPopupWindow
import com.obvolio.zsapp.views.adapter.SortCourseAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

class NewSortCourseDetailsFragment : SwipeBackFragment() {

    /**
     * Created and filled in onCreate, but only attached to a RecyclerView in initData, once the
     * popup exists.
     */
    private lateinit var sortCourseAdapter: SortCourseAdapter
    private lateinit var mList: List<CourseCategoryListEntity>
    private lateinit var mIds: List<Int>
    /**
     * Decides in onCreateOptionsMenu whether the search menu is inflated; newInstance defaults it
     * to true.
     */
    private var mSearch = true
    private var mPortion = 0
    private lateinit var mTitle: String
    private lateinit var mTitles: List<String>

    private var itemSortFragment: ItemSortFragment? = null


    /**
     * Looked up in the popup's content view on every access rather than cached, so it is only
     * valid after mPopupWindow has its content.
     */
    private val list: RecyclerView
        get() = mPopupWindow.contentView.findViewById(R.id.list)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sortCourseAdapter = SortCourseAdapter(ConstantBusiness.COURSE_SORT.ordinal)
        // Each key here matches the key that newInstance used when storing the value.
        if (arguments != null) {
            mPortion = arguments!!.getInt(ConstantBusiness.VIDEO_NEXT.name)
            mTitle = arguments!!.getString(ConstantBusiness.TITLE.name, "")
            mList = arguments!!.getParcelableArrayList(ConstantBusiness.COURSE_SORT.name)
            mIds = arguments!!.getIntegerArrayList(ConstantBusiness.USER_ID.name)
            mSearch = arguments!!.getBoolean(ConstantBusiness.SEARCH.name)
            mTitles = arguments!!.getStringArrayList(Titles_PARAM)
        }
        // Hands the parcelled category list to the adapter before any view is created.
        sortCourseAdapter.setNewData(mList)
    }

    override fun getLayoutId() = R.layout.new_fragment_my_study_pager_layout


    /**
     * Ends the statistics page with the same name that onResume started, built from the home tab
     * label and mTitle.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(getStatisticalName(getString(R.string.tab_home), mTitle))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getStatisticalName(getString(R.string.tab_home), mTitle))
    }

    override fun initView() {
        // Finds the child declared in the layout by id; the null check skips a repeated lookup
        // when initView runs again.
        if (itemSortFragment == null) {
            itemSortFragment = childFragmentManager.findFragmentById(R.id.item_sort_fragment) as ItemSortFragment?
        }
        toolbarCheckBox.visibility = View.VISIBLE
        toolbarCheckBox.text = mTitle
        mPopupWindow.popupWindowSet()
        // Checking calls pop on the child and then shows the popup anchored to the toolbars view;
        // unchecking only dismisses it.
        toolbarCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                itemSortFragment!!.pop()
                mPopupWindow.showPopupWindow(view!!.findViewById<Toolbar>(R.id.toolbars), 0, ConvertUtils.dp2px(4f), toolbar.height, 8)
            } else {
                mPopupWindow.dismiss()
            }
        }
        // The subscription is disposed at DESTROY; each event clears the child and reloads it with
        // the event's ids and titles plus the original mList.
        RxBus.getInstance().toObservable(SwitchCourseEvent::class.java).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe { switchCourseEvent ->
            if (itemSortFragment != null) {
                itemSortFragment!!.clear()
                itemSortFragment!!.setData(switchCourseEvent.moldIds, switchCourseEvent.mTitles, mList)
            }
            toolbarCheckBox.text = switchCourseEvent.title
            // Unchecking also triggers the checkbox listener, so the popup is dismissed through
            // that path as well as by the next line.
            toolbarCheckBox.isChecked = false
            mPopupWindow.dismiss()
        }
    }

    override fun initData() {
        // Binds the adapter to the popup's list with no item decoration.
        listSet(context, list, itemDecoration = null, adapter = sortCourseAdapter)
        itemSortFragment?.setData(mIds, mTitles, mList)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (mSearch)
            inflater?.inflate(R.menu.menu_sort, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_search -> {
                // Opens the search screen by posting a StartBrotherEvent on RxBus, and the base
                // handling still runs afterwards.
                RxBus.getInstance().post(StartBrotherEvent(PopSearchFragment.newInstance()))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        private const val Titles_PARAM = "titles"

        /**
         * mList must be an ArrayList at runtime, because it is cast before being stored as a
         * parcelable list.
         */
        fun newInstance(mTitle: String, mTitles: ArrayList<String>, mIds: ArrayList<Int>, mList: List<CourseCategoryListEntity>, portion: Int,
                        mSearch: Boolean = true): NewSortCourseDetailsFragment {
            val fragment = NewSortCourseDetailsFragment()
            val args = Bundle()
            args.putBoolean(ConstantBusiness.SEARCH.name, mSearch)
            // Stored under VIDEO_NEXT and read back into mPortion.
            args.putInt(ConstantBusiness.VIDEO_NEXT.name, portion)
            args.putString(ConstantBusiness.TITLE.name, mTitle)
            args.putIntegerArrayList(ConstantBusiness.USER_ID.name, mIds)
            args.putStringArrayList(Titles_PARAM, mTitles)
            args.putParcelableArrayList(ConstantBusiness.COURSE_SORT.name, mList as ArrayList<CourseCategoryListEntity>?)
            fragment.arguments = args
            return fragment
        }
    }
}
