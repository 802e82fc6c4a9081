/*
 * Shows notes as two row types: pinned section headers and note rows. Tapping a note posts an
 * event that opens an editor for it. The right menu asks for confirmation, deletes the note on the
 * server, and then posts an event naming the removed position.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.NoteMultipleItem
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.ui.fragment.mystudy.EditCourseNoteFragment
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil

/**
 * 笔记列表
 */
class NoteAdapter(data: List<NoteMultipleItem>?) : BaseMultiItemQuickAdapter<NoteMultipleItem, BaseViewHolder>(data) {
    /**
     * Each view type must be registered with its layout before rows are created.
     */
    init {
        // 1: pinned header row, 2: note row
        addItemType(NoteMultipleItem.TYPE_HEADER, R.layout.item_note_header_layout)
        addItemType(NoteMultipleItem.TYPE_DATA, R.layout.item_note_layout)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // On a GridLayoutManager, this makes rows of the header type span the whole row width.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, NoteMultipleItem.TYPE_HEADER)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // On a staggered grid, the type passed here decides which rows take full span. It is given
        // the data type, while the grid lookup above uses the header type.
        FullSpanUtil.onViewAttachedToWindow(holder, this, NoteMultipleItem.TYPE_DATA)
    }

    override fun convert(holder: BaseViewHolder, item: NoteMultipleItem) {
        // Any row that is not a header is treated as a note, so such items must have non-null
        // data.
        if (holder.itemViewType != NoteMultipleItem.TYPE_HEADER) {
            holder.setText(R.id.note_item_tv, item.data!!.content)
            holder.setOnClickListener(R.id.note_item_tv) {
                // The adapter does not open the editor itself. It posts a StartBrotherEvent
                // carrying a new editor fragment built from the note's course_id, file_id,
                // filename and content, and whichever component listens on RxBus opens it.
                RxBus.instance.post(StartBrotherEvent(EditCourseNoteFragment.newInstance(item.data!!.course_id, item.data!!.file_id, item.data!!.filename, item.data!!.content)))
            }
            // The safe call skips wiring the delete menu when the layout has no right_menu view.
            holder.getView<TextView>(R.id.right_menu)?.setOnClickListener {
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle(R.string.dialog_title)
                builder.setMessage(R.string.dialog_message)
                builder.setPositiveButton(R.string.pickerview_submit) { di, i ->
                    StudyManager.instance.deleteNote(item.data!!.id)
                            .subscribeWith(object:ProgressSubscriber<String>(){
                                override fun onNext(t: String) {
                                    // holder.position is read when the server replies, not when
                                    // the user tapped, so the listener receives the row's position
                                    // at that later time.
                                    RxBus.instance.post(TransferInformationEvent(ConstantBusiness.NOTE_DELETE.ordinal,holder.position))
                                }
                            })

                }
                // The cancel button does nothing beyond the dialog's default dismissal.
                builder.setNegativeButton(R.string.pickerview_cancel) { di, i -> }
                builder.show()
            }
        } else {
            // Header rows show only their section name.
            holder.setText(R.id.header_tv, item.pinnedHeaderName)
        }

    }
}
