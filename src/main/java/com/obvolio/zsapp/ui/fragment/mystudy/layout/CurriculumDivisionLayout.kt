/*
 * A full-width, wrap-content LinearLayout that inflates curriculum_civision_pop_layout into itself
 * when it is constructed.
 */
package com.obvolio.zsapp.ui.fragment.mystudy.layout

import android.content.Context
import android.support.v4.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.obvolio.zsapp.R

class CurriculumDivisionLayout(context: Context, fragmentManager: FragmentManager) : LinearLayout(
        context
) {
    private var mContext = context
    private var fragmentManager = fragmentManager

    init {
        initView()
    }

    private fun initView() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Passing this as the root attaches the inflated children directly to this layout.
        View.inflate(mContext, R.layout.curriculum_civision_pop_layout, this)
    }

}
