/*
 * A dialog shows the note stored for one course file and lets the user edit and save it.
 * newInstance stores the title, course id, file id and file name as arguments, and onCreate copies
 * them into lateinit fields. onViewCreated fetches the saved note through StudyManager and fills
 * dialog_content. Confirm sends the edited text back with the same ids plus the file name. The
 * dialog closes only after the update emits a result, so a failed save leaves the text in place.
 */
package com.obvolio.zsapp.views.view.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.NoteListEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.utils.setDialogWidth
import kotlinx.android.synthetic.main.fragment_notedialog.*

class NoteDialogFragment : DialogFragment() {

    companion object {

        private const val COURSE_ID_PARAM = "course_id"
        private const val FILE_NAME_PARAM = "file_name"

        fun newInstance(title: String, course_id: String, file_id: String,file_name: String) =
                NoteDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(ConstantBusiness.TITLE.name, title)
                        // The file id is stored under the USER_ID key, and onCreate reads it with
                        // that same key; both sides must change together.
                        putString(ConstantBusiness.USER_ID.name, file_id)
                        putString(COURSE_ID_PARAM, course_id)
                        putString(FILE_NAME_PARAM, file_name)
                    }
                }
    }

    // All four fields are filled from arguments in onCreate, so every newInstance parameter has to
    // be supplied.
    private lateinit var title: String
    private lateinit var courseId: String
    private lateinit var fileId: String
    private lateinit var fileName: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dialog2)

        arguments?.let {
            courseId = it.getString(COURSE_ID_PARAM)
            fileId = it.getString(ConstantBusiness.USER_ID.name)
            title = it.getString(ConstantBusiness.TITLE.name)
            fileName = it.getString(FILE_NAME_PARAM)
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied once the window exists, with width factor 0.95.
        setDialogWidth(dialog, 0.95)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater!!.inflate(R.layout.fragment_notedialog,container)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog_title.text = title

        // ProgressSubscriber is given a loading message while the note request runs.
        StudyManager.instance.getCourseNoteSingleData(courseId,fileId).subscribeWith(object : ProgressSubscriber<NoteListEntity>(context,"笔记数据加载中...") {
            override fun onNext(t: NoteListEntity) {
                // The null check covers a response that arrives after the view is gone. An empty
                // saved note leaves the field untouched.
                if(dialog_content!=null && !TextUtils.isEmpty(t.content))
                    dialog_content.setText(t.content)
            }
        })

        dialog_confirm.setOnClickListener {

            // Only a zero-length text is rejected. Whitespace such as "  " passes isEmpty and is
            // sent.
            if (dialog_content.text.toString().isEmpty()){
                ToastUtils.showShort("内容不能为空")
                return@setOnClickListener
            }
            // The file name is sent only on update. dismiss runs inside onNext, so the dialog
            // stays open until the server replies.
            StudyManager.instance.updateNoteData(courseId,fileId, dialog_content.text.toString(), fileName).subscribeWith(object : ProgressSubscriber<String>(context,"笔记更新中...") {
                override fun onNext(t: String) {
                    dismiss()
                    ToastUtils.showShort("笔记添加成功")
                }
            })
        }

        // Cancel discards edits without saving.
        dialog_cancel.setOnClickListener { dismiss() }
    }

}
