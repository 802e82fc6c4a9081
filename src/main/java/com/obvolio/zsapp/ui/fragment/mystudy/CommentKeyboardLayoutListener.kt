/*
 * Watches every layout pass and hides the course details bar (course_details_ll) while the soft
 * keyboard is up over the comment field, showing the bar again once the keyboard is gone.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.utils.keyboardShown

/**
 * 检索评论布局KeyboardShown
 */

internal class CommentKeyboardLayoutListener(private val view: TextView, private val fragment: CourseDetailsFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // If the given view has no comment_ed view, the bar is left as it is.
        if (view.findViewById<EditText>(R.id.comment_ed) != null) {
            // keyboardShown is called on the root view of the window holding the field, not on the
            // field itself.
            val commentEditLayout = view.findViewById<EditText>(R.id.comment_ed).rootView
            val shown = commentEditLayout.keyboardShown()
            if (shown) {
                fragment.getView().findViewById<LinearLayout>(R.id.course_details_ll).visibility = View.GONE
            } else {
                fragment.getView().findViewById<LinearLayout>(R.id.course_details_ll).visibility = View.VISIBLE
            }
        }
    }

}
