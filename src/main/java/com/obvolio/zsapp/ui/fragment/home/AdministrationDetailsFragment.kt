/*
 * Shows one member's detail screen: a header with the member's avatar and name above a tabbed
 * pager of seven child pages, all built from the same DataEntity. newInstance stores the entity as
 * a Parcelable in the arguments, onCreate reads it back into user, and initView and initData then
 * use it, so user must be set before either runs. The pager adapter is created in initData and
 * released in onDestroy.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.news.work.ui.plan.PlanWorkFragment
import com.obvolio.zsapp.news.work.ui.work.WorkPlanFragment
import com.obvolio.zsapp.utils.updateInfoHeadPortrait
import com.obvolio.zsapp.views.adapter.TabViewStatePagerAdapter
import com.obvolio.zsapp.views.view.IdentityImageView
import com.obvolio.zsapp.views.widget.CustomViewPager

class AdministrationDetailsFragment : SwipeBackFragment() {

    private var mStatePagerAdapter: TabViewStatePagerAdapter? = null

    companion object {
        /**
         * Argument key shared by newInstance and onCreate, so both sides must use this same
         * constant.
         */
        private const val USER_PARAM = "user_param"
        fun newInstance(data: DataEntity): AdministrationDetailsFragment {
            val fragment = AdministrationDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable(USER_PARAM, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var user: DataEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // When no arguments were supplied, user stays uninitialized, and any later read of it
            // throws UninitializedPropertyAccessException.
            user = arguments!!.getParcelable<Parcelable>(USER_PARAM) as DataEntity
        }
    }

    override fun initView() {
        updateInfoHeadPortrait(
            requireContext(),
            view!!.findViewById<IdentityImageView>(R.id.my_study_head_portrait),
            user.avatar
        )
        view!!.findViewById<TextView>(R.id.user_name).text = user.name
    }


    override fun initData() {
        // Page order matters: TabLayout labels each page with the title at the same position, so
        // this list and the string array are paired index by index.
        val fragments = arrayListOf<Fragment>(
            AdministrationDataFragment.newInstance(user),
            RequiredDetailsFragment.newInstance(user.member_id.toInt()),
            WorkPlanFragment.newInstance("1", user.member_id, "学习"),
            PlanWorkFragment.newInstance("2", user.member_id, "工作"),

            StaffWeekGrowUpFragment.newInstance(user.member_id),
            StaffGrowUpListFragment.newInstance("1", user.member_id), StaffGrowUpListFragment.newInstance("2", user.member_id)
        )

        // Labels come from a string resource array and are matched to pages purely by position.
        val titles = resources.getStringArray(R.array.administration_details_title_list)

        mStatePagerAdapter = TabViewStatePagerAdapter(childFragmentManager, fragments, titles)

        view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager).adapter =
            mStatePagerAdapter

        // Links the tabs to the pager, so tab labels come from the adapter and selecting a tab
        // switches pages.
        view!!.findViewById<TabLayout>(R.id.my_study_tab).setupWithViewPager(view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager))


        view!!.findViewById<LinearLayout>(R.id.close_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The close button calls pop on the inherited mDelegate.
                mDelegate.pop()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips cleanup if initData never ran, and clearing the field keeps the
        // destroyed adapter from being reused.
        mStatePagerAdapter?.destroy()
        mStatePagerAdapter = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_administration_details


}
