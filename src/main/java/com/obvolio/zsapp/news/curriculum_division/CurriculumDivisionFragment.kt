/*
 * Shows a course's members as a three-column grid of names the user can toggle, offers a
 * select-all/deselect-all switch and submits the chosen member ids for the course. The adapter
 * owns the entity list and its select flags, and this fragment reads and changes that same list.
 * The switch label is kept in step through the "all_select" observer channel the adapter
 * broadcasts on. isAllElection holds the next action: true means the next tap selects everything.
 */
package com.obvolio.zsapp.news.curriculum_division

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.entity.CourseDivideEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.curriculum_division.adapter.CurriculumDivisionAdapter
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.under
import com.trello.rxlifecycle2.android.FragmentEvent

class CurriculumDivisionFragment : BaseFragment(), Observer {

    private var curriculumDivisionAdapter: CurriculumDivisionAdapter? = null

    private var course_id: String? = null

    var isAllElection = true;//是否是全选状态

    /**
     * Receives the adapter's submitList after each item tap and compares the number of selected
     * ids with the number of selectable (non-look) entries. With 4 selectable and 3 selected, 3 <
     * 4 shows "全选" so the next tap selects all, while 4 of 4 shows "取消". An empty list leaves both
     * the label and the flag unchanged.
     */
    override fun notify(data: Any?) {
        if (null != curriculumDivisionAdapter) {
            if (data is List<*>) {
                if (data.size > 0) {
                    if (data.size < getDataSize()) {
                        setCollectionDivideSelect("全选", R.color.light_red)
                        isAllElection = true
                    } else {
                        setCollectionDivideSelect("取消", R.color.light_red)
                        isAllElection = false
                    }
                }
            }
        }
    }

    override fun initView() {
        // This runs before the adapter is created, which is why notify checks the adapter for
        // null.
        ObserverCenter.register("all_select", this)
        curriculumDivisionAdapter = CurriculumDivisionAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = curriculumDivisionAdapter
            layoutManager = GridLayoutManager(context, 3)
        }
        requireView().findViewById<TextView>(R.id.collection_divie_select).text = "全选"
        if (null != arguments) {
            course_id = arguments!!.getString("course_id")
        }

        // Without a course id the switch gets no click listener and nothing is loaded, so the grid
        // stays empty.
        if (TextUtils.isEmpty(course_id)) {
            return
        }

        requireView().findViewById<TextView>(R.id.collection_divie_select).setOnClickListener {
            checkReverseElection()
        }

        loadData()
    }

    /*检查全选反选*/
    fun checkReverseElection() {
        // Switches between selecting every entry and clearing every entry, then stores the
        // opposite action for the next tap.
        if (isAllElection) {
            setCollectionDivideSelect("取消", R.color.light_red)
            allElection()
            isAllElection = false
        } else {
            setCollectionDivideSelect("全选", R.color.light_red)
            cancel()
            isAllElection = true
        }
    }

    fun setCollectionDivideSelect(text: String, color: Int) {
        requireView().findViewById<TextView>(R.id.collection_divie_select).text = text
        // color is a resource id resolved through the fragment's context, so this must run while
        // the fragment is attached.
        requireView().findViewById<TextView>(R.id.collection_divie_select).setTextColor(ContextCompat.getColor(context!!, color))
    }

    fun loadData() {
        // Each result replaces the adapter's whole list through setData, so select flags come only
        // from the fetched entities.
        StudyManager.instance.getCourseDivideData(course_id!!, under)
                .compose(bindUntilEvent<List<CourseDivideEntity>>(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDivideEntity>>(context, "课程划分数据加载中。。。") {
                    override fun onNext(t: List<CourseDivideEntity>) {
                        curriculumDivisionAdapter!!.setData(t)
                    }
                })
    }

    fun submit(time: String) {
        /*提交数据*/
        if (null == curriculumDivisionAdapter!!.submitList() || curriculumDivisionAdapter!!.submitList().size == 0) {
            Toast.makeText(context, "请选择您要划分的名单！", Toast.LENGTH_LONG).show()
            return
        }
        // Selected member ids are sent joined by commas, e.g. ids 7 and 9 become "7,9". On success
        // the grid reloads and the switch resets to select-all.
        StudyManager.instance.confirmCourseDivide(curriculumDivisionAdapter!!.submitList().joinToString(","), course_id!!, time)
                .compose(bindUntilEvent<String>(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<String>(context, "课程划分确认中。。。") {
                    override fun onNext(t: String) {
                        loadData()
                        isAllElection = true
                        setCollectionDivideSelect("全选", R.color.light_red)
                        ToastUtils.showShort("课程划分成功")
                    }
                })
    }

    fun allElection() {
        if (curriculumDivisionAdapter!!.getData() == null && curriculumDivisionAdapter!!.getData().size <= 0) {
            return
        }
        // This also marks look entries, which has no effect because rendering and submitList
        // ignore select on them.
        for (model in curriculumDivisionAdapter!!.getData()) {
            model.select = true
        }
        curriculumDivisionAdapter!!.notifyDataSetChanged()
    }

    fun cancel() {
        if (curriculumDivisionAdapter!!.getData() == null && curriculumDivisionAdapter!!.getData().size <= 0) {
            return
        }
        for (model in curriculumDivisionAdapter!!.getData()) {
            model.select = false
        }
        curriculumDivisionAdapter!!.notifyDataSetChanged()
    }

    /**
     * 获取划分数据集合的数目
     */
    fun getDataSize(): Int {
        var list = arrayListOf<CourseDivideEntity>()
        // Counts only entries whose look is false, the ones a user can toggle.
        curriculumDivisionAdapter!!.getData().filterTo(list) {
            !it.look
        }
        return list.size
    }

    override fun getLayoutId(): Int {
        return R.layout.curriculum_division_framgment
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the observer center stops calling this fragment after it is destroyed.
        ObserverCenter.unregister("all_select", this)
    }

}
