/*
 * Shows the first introductory page by inflating a fixed layout; it holds no state and takes no
 * arguments, so newInstance only builds a bare instance.
 */
package com.obvolio.zsapp.ui.fragment.introductory

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvolio.zsapp.R

class IntroductoryOnePageFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater yields a null view, and false leaves attaching the view to the host
        // container.
        return inflater?.inflate(R.layout.fragment_one_page_layout, container, false)
    }

    companion object {

        fun newInstance(): IntroductoryOnePageFragment {

            return IntroductoryOnePageFragment()
        }
    }
}
