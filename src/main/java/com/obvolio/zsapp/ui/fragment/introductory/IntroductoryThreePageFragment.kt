/*
 * Shows the last introductory page, whose button ends the introduction: it sets the shared
 * showGuide flag, opens LoginActivity, then finishes the host activity.
 */
package com.obvolio.zsapp.ui.fragment.introductory

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvolio.zsapp.R
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.utils.showGuide
import kotlinx.android.synthetic.main.fragment_three_page_layout.*

class IntroductoryThreePageFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_three_page_layout, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic button reference only resolves once the view exists, which is why the
        // listener is set here rather than in onCreateView.
        button.setOnClickListener {
            showGuide = true
            startActivity(Intent(context, LoginActivity::class.java))
            // Finishing the host activity keeps Back from returning to the introduction.
            activity.finish()
        }
    }

    companion object {

        fun newInstance(): IntroductoryThreePageFragment {

            return IntroductoryThreePageFragment()
        }
    }
}
