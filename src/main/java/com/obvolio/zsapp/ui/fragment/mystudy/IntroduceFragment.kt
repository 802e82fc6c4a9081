/*
 * Shows one course's title, prices and description from a CourseDetailEntity passed in the
 * fragment arguments. newInstance stores the entity under the USER_ID enum name, onCreate reads it
 * back into course_detail, and initView fills three TextViews from it.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.mvp.BaseFragment

class IntroduceFragment : BaseFragment() {

	/**
	 * Must be set by onCreate before initView reads it, so the fragment is meant to be built
	 * through newInstance.
	 */
	private lateinit var course_detail: CourseDetailEntity

    override fun onCreate(savedInstanceState: Bundle?) {
	    retainInstance = true
	    super.onCreate(savedInstanceState)
	    arguments?.run {
		    if (TextUtils.isEmpty(ConstantBusiness.USER_ID.name))
		    {
			    return
		    }
		    course_detail = this.getParcelable(ConstantBusiness.USER_ID.name) as CourseDetailEntity
	    }
    }

	override fun initView() {
		val mintroduce_title = view!!.findViewById<TextView>(R.id.introduce_title)
		mintroduce_title.text = course_detail.title

		val mintroduce_price = view!!.findViewById<TextView>(R.id.introduce_price)

		// Shows the current price in light red, then the old price struck through; price 99 and
		// oldprice 199 render as "¥ 99     ¥ 199".
		mintroduce_price.text = SpanUtils()
			.append("\u00A5 ${course_detail.price}     ")
			.setForegroundColor(ContextCompat.getColor(requireContext(), R.color.light_red))
			.append("\u00A5 ${course_detail.oldprice}")
			.setStrikethrough()
			.create()

		val mintroduce_context = view!!.findViewById<TextView>(R.id.introduce_context)
		mintroduce_context.text = course_detail.desc
	}

    override fun getLayoutId(): Int {
        return R.layout.fragment_introduce
    }

    companion object {
		fun newInstance(courseDetail: CourseDetailEntity): IntroduceFragment {
			val args = Bundle()
			val fragment = IntroduceFragment()
			args.putParcelable(ConstantBusiness.USER_ID.name, courseDetail)
			fragment.arguments = args
			return fragment
		}
	}
}
