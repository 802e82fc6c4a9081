/*
 * Shows one course's notes in a list with pinned section headers, loaded through StudyManager.
 * onCreate reads the course id from the arguments that newInstance writes, and initData builds the
 * adapter and list and then fetches. initView listens on RxBus for TransferInformationEvent: a
 * delete prunes the adapter in place, while an edit fetches the whole list again.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.NoteMultipleItem
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.NoteAdapter
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_collection_details_note.*

class CollectionDetailsNoteFragment : SwipeBackFragment() {

    private lateinit var noteAdapter: NoteAdapter
    // Assigned only when arguments exist, which newInstance guarantees; updateNewData needs it
    // set.
    private lateinit var courseId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the value newInstance stored under the USER_ID name; a missing key yields an
            // empty string.
            courseId = it.getString(ConstantBusiness.USER_ID.name, "")
        }
    }

    override fun initView() {
        toolbarTitle.text = resources.getString(R.string.my_note)
        // The handler touches noteAdapter only when an event arrives, so initData must have
        // assigned it by then or the lateinit access throws.
        addSubscription(
                RxBus.getInstance().toObservable(TransferInformationEvent::class.java).subscribe { data ->
                    if (data.code == ConstantBusiness.NOTE_DELETE.ordinal) {
                        val position = data.message as Int
                        // Removes the item at position and then the one before it; with position
                        // 5, index 5 goes first and then 4, and removing the higher index first
                        // keeps the lower one valid.
                        noteAdapter.data.removeAt(position)
                        noteAdapter.data.removeAt(position - 1)
                        noteAdapter.notifyDataSetChanged()
                    }
                    if (data.code == ConstantBusiness.NOTE_EDIT.ordinal) {
                        updateNewData()
                    }
                }
        )
    }

    override fun initData() {
        noteAdapter = NoteAdapter(null)
        // Headers of type TYPE_HEADER stay pinned at the top while scrolling, and the decoration's
        // divider is turned off.
        listSet(context, note_list, LinearLayoutManager(context), PinnedHeaderItemDecoration.Builder(NoteMultipleItem.TYPE_HEADER).
                setDividerId(R.drawable.divider).enableDivider(false).create(), noteAdapter)
        updateNewData()

    }

    private fun updateNewData() {
        with(noteAdapter) {
            // The request is disposed when the fragment reaches DESTROY, so no result reaches a
            // destroyed view.
            StudyManager.getInstance().getCourseNoteListData(courseId, "")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeWith(object : ProgressSubscriber<List<NoteMultipleItem>>(context, "请求笔记数据中。。。") {
                        override fun onNext(t: List<NoteMultipleItem>) {
                            // setNewData resolves to noteAdapter through the with receiver and
                            // replaces the whole list.
                            setNewData(t)
                        }

                        override fun onNullError(t: String) {
                            super.onNullError(t)
                            // After the base handling, the list is cleared so no stale notes
                            // remain shown.
                            setNewData(emptyList())
                        }
                    })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collection_details_note
    }

    companion object {
        /**
         * The course id is stored under the USER_ID name, the same key onCreate reads back.
         */
        fun newInstance(course_id: String): CollectionDetailsNoteFragment {
            val args = Bundle()
            val fragment = CollectionDetailsNoteFragment()
            args.putString(ConstantBusiness.USER_ID.name, course_id)
            fragment.arguments = args
            return fragment
        }
    }
}
