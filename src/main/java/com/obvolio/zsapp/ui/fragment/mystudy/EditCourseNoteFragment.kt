/*
 * Lets the user edit a course note's text and save it. The factory puts the course id, file id,
 * file name and text into the arguments bundle, and onCreate copies them into the lateinit fields.
 * initView then fills the header and the editor, and initData wires the toolbar's right title to a
 * save request. After a successful save the fragment pops itself, hides the keyboard and posts a
 * NOTE_EDIT event on RxBus so other screens can refresh. The fields must be set in onCreate before
 * initView or initData read them.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.trello.rxlifecycle2.android.FragmentEvent
import java.util.concurrent.TimeUnit

class EditCourseNoteFragment : SwipeBackFragment() {

    companion object {

        private const val CONTENT_PARAM = "content"
        private const val COURSE_ID_PARAM = "courseId"
        private const val FILE_ID_PARAM = "fileId"
        private const val FILE_NAME_PARAM = "fileIdName"

        /**
         * This is the only shown way to supply the four values, and onCreate reads each key with
         * arguments!!, so a fragment built without this factory fails there.
         */
        fun newInstance(course_id: String, file_id: String, file_name: String, content: String): EditCourseNoteFragment {
            val f = EditCourseNoteFragment()
            val b = Bundle()
            b.putString(COURSE_ID_PARAM, course_id)
            b.putString(FILE_ID_PARAM, file_id)
            b.putString(CONTENT_PARAM, content)
            b.putString(FILE_NAME_PARAM, file_name)
            f.arguments = b
            return f
        }
    }

    override fun getLayoutId() = R.layout.fragment_edit_course_note

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        courseId = arguments!!.getString(COURSE_ID_PARAM)
        fileId = arguments!!.getString(FILE_ID_PARAM)
        content = arguments!!.getString(CONTENT_PARAM)
        fileIdName = arguments!!.getString(FILE_NAME_PARAM)
    }

    override fun initView() {
        toolbarTitle.text = "编辑"
        rightTitle.visibility = View.VISIBLE
        rightTitle.text = resources.getString(R.string.home_save)
        // The view!! calls assume the layout is already inflated when initView runs.
        view!!.findViewById<TextView>(R.id.note_header_tv).text = fileIdName
        view!!.findViewById<EditText>(R.id.edit_ed).setText(content)

    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // throttleFirst passes only the first click in each two-second window, so fast repeated
        // taps start at most one save per window.
        RxView.clicks(view!!.findViewById<TextView>(R.id.right_title)).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // The text is read from the EditText at click time, not from content, so the
                    // request carries what the user typed. The request is bound to DESTROY, so it
                    // is dropped once the fragment is destroyed.
                    StudyManager.getInstance().updateNoteData(courseId, fileId, view!!.findViewById<EditText>(R.id.edit_ed).text.toString(), fileIdName)
                            .compose(bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(object : ProgressSubscriber<String>(context, "保存中...") {
                                // This runs only when the update emits a value. The event code is
                                // the ordinal of NOTE_EDIT.
                                override fun onNext(t: String) {
                                    pop()
                                    hideSoftInput()
                                    RxBus.getInstance().post(TransferInformationEvent(ConstantBusiness.NOTE_EDIT.ordinal, "刷新一下"))
                                }
                            })
                }
    }

    /**
     * These are set from arguments in onCreate; courseId, fileId and fileIdName are internal, so
     * code elsewhere in the module can read them.
     */
    internal lateinit var courseId: String
    internal lateinit var fileId: String
    private lateinit var content: String
    internal lateinit var fileIdName: String

}
