/*
 * A full-width, untitled dialog lists the tasks handed to it and sends the user to the matching
 * screen. newInstance packs the list into the arguments Bundle, onCreate reads it back, and
 * onViewCreated binds it to TaskAdapter, so the dialog must be built through newInstance. Every
 * click handler dismisses the dialog first. Item clicks and the confirm button then post a
 * StartBrotherEvent on RxBus carrying the fragment to open, and cancel records the current time
 * through setTasktime.
 */
package com.obvolio.zsapp.views.view.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.TimeUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.TaskMultipleItem
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.ui.fragment.home.AnnouncementDetailsFragment
import com.obvolio.zsapp.ui.fragment.home.MessageFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setDialogWidth
import com.obvolio.zsapp.utils.setTasktime
import com.obvolio.zsapp.views.adapter.TaskAdapter
import com.obvolio.zsapp.views.view.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_home_task.*

class HomeTaskDialogFragment : DialogFragment(){

    // Created in onViewCreated. Item clicks look up taskList by adapter position, so the adapter
    // must show taskList in the same order.
    private lateinit var taskAdapter :TaskAdapter
    // Assigned in onCreate only when arguments exist. If the fragment is built without
    // newInstance, the first read throws UninitializedPropertyAccessException.
    private lateinit var taskList: ArrayList<TaskMultipleItem>

    companion object {
        private const val TASK_LIST_PARAM: String = "task_list_name"

        // The list travels in the arguments Bundle, which Android keeps when it recreates the
        // fragment, so onCreate can always read it back.
        fun newInstance(tasks: ArrayList<TaskMultipleItem>) =
                HomeTaskDialogFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(TASK_LIST_PARAM,tasks)
                    }
                }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dialog2)
        arguments?.let {
            taskList = it.getParcelableArrayList(TASK_LIST_PARAM)
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is applied in onStart, once the dialog window exists, with factor 1.0.
        setDialogWidth(dialog,1.0)
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater!!.inflate(R.layout.fragment_home_task,container)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts with no data, and the list arrives through setNewData once the
        // RecyclerView is wired.
        taskAdapter = TaskAdapter(null)
        // Connects home_task_list to the adapter with 16 as the item spacing.
        listSet(context,home_task_list,null, SpacesItemDecoration(16),taskAdapter)
        taskAdapter.setNewData(taskList)
        taskAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            // taskList is still held in memory after dismiss, so reading it here is unaffected.
            val task = taskList[position]
            // item type 1 opens the course, 0 the announcement
            when(task.itemType){
                // Only these two item types are matched; any other type just closes the dialog.
                TaskMultipleItem.TASK_VIDEO->{
                    RxBus.instance.post(StartBrotherEvent(CourseDetailsFragment.newInstance(task.id,getString(R.string.tab_home))))
                }
                TaskMultipleItem.TASK_WORK->{
                    // Passes the task id together with the fixed value 2.
                    RxBus.instance.post(StartBrotherEvent(AnnouncementDetailsFragment.newInstance(task.id,2)))
                }

            }
        }
        home_task_cancel.setOnClickListener {
            dismiss()
            // Stores the current time in milliseconds as the moment the user declined.
            setTasktime(TimeUtils.getNowMills())
        }
        home_task_confirm.setOnClickListener {
            dismiss()
            // Confirm opens MessageFragment instead of a single task.
            RxBus.instance.post(StartBrotherEvent(MessageFragment.newInstance()))
        }
        home_task_cloe.setOnClickListener {
            dismiss()
        }
    }

    // Only delegates to the base implementation.
    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }


}
