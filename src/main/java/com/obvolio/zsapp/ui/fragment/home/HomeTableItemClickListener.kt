/*
 * Routes taps on the home icon grid by position. Each index posts a StartBrotherEvent on RxBus
 * with a fragment titled by that item's tableTitle. Indexes 4 and 5 depend on whether
 * fragment.info.under is empty. Index 6 shows a coming-soon dialog, as does index 5 when under is
 * empty.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.models.entity.ToHomeDataEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.views.adapter.HomeTableAdapter

/**
 * 首页我的图标点击事件
 */
class HomeTableItemClickListener(private val tableAdapter: HomeTableAdapter, private val fragment: HomePagerFragment, private val home: ToHomeDataEntity): BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any,BaseViewHolder>?, view: View?, i: Int) {
        // Only indexes 0 to 6 are handled; any other index posts nothing.
        when (i) {
            0 -> {
                RxBus.instance.post(StartBrotherEvent(CorporateCultureFragment.newInstance(tableAdapter.data[i].tableTitle,home.companyculture)))
            }
            1 -> RxBus.instance.post(StartBrotherEvent(AnnouncementFragment.newInstance(tableAdapter.data[i].tableTitle)))
            2 -> RxBus.instance.post(StartBrotherEvent(GrowUpFragment.newInstance(tableAdapter.data[i].tableTitle)))
            3 -> RxBus.instance.post(StartBrotherEvent(LeagueConstructionFragment.newInstance(tableAdapter.data[i].tableTitle)))
            // With an empty under list, index 4 opens QuestionnaireListFragment; otherwise the
            // under list is passed to AdministrationFragment.
            4 -> {
                //判断下属是否为空,空为问卷调查，反之管理层服务
                if(fragment.info.under.isEmpty()){
                    RxBus.instance.post(StartBrotherEvent(QuestionnaireListFragment.newInstance(tableAdapter.data[i].tableTitle)))
                }else{
                    RxBus.instance.post(StartBrotherEvent(AdministrationFragment.newInstance(tableAdapter.data[i].tableTitle,fragment.info.under)))
                }

            }
            in 5..6 -> {
                //有下属时第5项为问卷调查，反之提示功能即将上线
                if(i==5 && fragment.info.under.isNotEmpty()){
                    // The questionnaire moves to index 5 only when under is not empty, because
                    // index 4 then holds AdministrationFragment.
                    RxBus.instance.post(StartBrotherEvent(QuestionnaireListFragment.newInstance(tableAdapter.data[i].tableTitle)))
                }else{
                    // Index 6 always reaches this branch, and index 5 does when under is empty;
                    // the confirm button's handler is empty.
                    fragment.dialog("请耐心等待","更多功能，即将上线！") {
                        positiveButton("确定") {

                        }

                    }.show()
                }

            }
        }
        // This log runs after every tap, whatever the index, and prints companyculture from the
        // home data.
        Log.e("url is qi ye wen hua$i",home.companyculture)
    }
}
