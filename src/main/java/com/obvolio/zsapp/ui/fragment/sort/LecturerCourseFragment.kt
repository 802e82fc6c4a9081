/*
 * Shows a lecturer course list in a pull-to-refresh RecyclerView that loads pages on demand. The
 * first page comes from SortManager as ready-made multi-type items. Later pages are fetched
 * through Retrofit as raw lecturer records, turned into LecturerEntity objects and appended to the
 * inner list of one existing item. Pull-to-refresh, switchRefresh and lazy init all reload through
 * updateNewData, which resets the page counter. onLazyInitView must run first, because both reload
 * and load-more dereference the adapter it creates.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.entity.LecturerCourseListMultipleItem
import com.obvolio.zsapp.models.entity.LecturerEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.http_util.http.RetrofitHelper
import com.obvolio.zsapp.news.http_util.mvp.api.API
import com.obvolio.zsapp.news.http_util.mvp.callback.ResponseCall
import com.obvolio.zsapp.news.http_util.mvp.callback.ResponseCallBack
import com.obvolio.zsapp.news.lecturer.model.LecturerCourseList
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.LecturerCourseAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LecturerCourseFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Gates load-more. It starts from the fragment argument, pull-to-refresh sets it back to true,
     * and each fetched page then recomputes it.
     */
    var loadSize = true
    /**
     * True when the first page held fewer than 4 multi-type items. It decides which item receives
     * the lecturers from later pages.
     */
    var isListNull = true
    override fun switchRefresh() {
        super.switchRefresh()
        // The view is null before the layout exists, and updateNewData dereferences it, so the
        // reload is skipped then.
        if(view == null){
            return
        }else{
            updateNewData()
        }
    }
    companion object {
        /**
         * The flag travels in the arguments Bundle so that it survives fragment re-creation;
         * onCreate reads it back.
         */
        fun newInstance(loadSize:Boolean): LecturerCourseFragment {
            var fragment = LecturerCourseFragment()
            var bundle = Bundle()
            bundle.putBoolean("loadSize",loadSize)
            fragment.arguments=bundle
            return fragment
        }

    }

    var lists:MutableList<LecturerEntity> = mutableListOf()
    var data:MutableList<LecturerCourseListMultipleItem> = mutableListOf()
    /**
     * Page 1 is always loaded by updateNewData, and load-more increments before fetching, so the
     * first load-more requests page 2.
     */
    private var pagerCount = 1
    private var lecturerCourseAdapter: LecturerCourseAdapter? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { loadSize = it.getBoolean("loadSize") }
    }

    override fun initView() {
        val frameLayout = view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
        frameLayout.setFrameLayout(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
                // This is set after the reload starts, so a page that had ended paging does not
                // block load-more after a refresh.
                loadSize = true
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The adapter starts empty; updateNewData below fills it with the first page.
        lecturerCourseAdapter = LecturerCourseAdapter(null)
        listSet(context!!,view!!.findViewById<RecyclerView>(R.id.learn_list),null,null,lecturerCourseAdapter!!)
        lecturerCourseAdapter!!
            .adapterSet(view!!.findViewById<RecyclerView>(R.id.learn_list),this)

        updateNewData()
    }
    override fun onLoadMoreRequested() {
        Log.e("is pull ","pulldata ")
        pagerCount++ //这样便可以加载下一页数据
        lists.clear()
        lecturerCourseAdapter!!.apply {
            // When paging is off, load-more ends without a request, but pagerCount has already
            // advanced.
            if(!loadSize){
                loadMoreEnd()
                return
            }
            RetrofitHelper.retrofit("https://api.lecture-service.example/")
                .create(API::class.java)
                .getLecturerList(pagerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ResponseCallBack<LecturerCourseList>(object : ResponseCall<LecturerCourseList> {
                    override fun onSuccess(o: LecturerCourseList) {
                        for (bean in o.result!!){
                            val lecturerEntity = LecturerEntity(bean.teacher_id,bean.name,bean.avatar)
                            lists.add(lecturerEntity)
                        }
                        // For example, a first page of 5 items sets isListNull to false, so new
                        // lecturers go into the item at index 3. A first page of 2 items sends
                        // them to index 1.
                        if(isListNull){
                            data.get(1).list!!.addAll(lists)
                        }else{
                            data.get(3).list!!.addAll(lists)
                        }
                        setNewData(data)
                        // A full page of 12 or more suggests more pages exist. A page of 8 ends
                        // paging.
                        loadSize = o.result!!.size >= 12
                        if (loadSize) loadMoreComplete() else loadMoreEnd()
                    }

                    override fun onError() {
                        loadMoreEnd()
                    }

                }, LecturerCourseList::class.java))

        }
    }

    private fun updateNewData() {
        Log.e("is load ","updata ")
        pagerCount = 1
        lecturerCourseAdapter!!.apply {
            // Old pages are dropped before page 1 is requested, so a refresh never shows stale
            // rows.
            data.clear()
            setNewData(null)
            notifyDataSetChanged()
            setEnableLoadMore(true)
            SortManager.instance.getLecturerCourseListData(1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<LecturerCourseListMultipleItem>>(){
                    override fun onNext(t: List<LecturerCourseListMultipleItem>) {
                        if(t.size >= 4){
                            isListNull = false
                        }else{
                            isListNull = true
                        }
                        setNewData(t)
                        setEnableLoadMore(true)
                    }
                })
        }
        // The refresh header closes right after the request is subscribed, not when onNext
        // delivers the data.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_layout
    }
}
