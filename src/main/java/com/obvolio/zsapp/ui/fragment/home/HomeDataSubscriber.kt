/*
 * Fills the home fragment's view from one home data response: the message and sign-in icons, two
 * header sections and the course list. It reads fragment state such as info and pagerAdapter and
 * calls back into the fragment. requireView throws when the fragment has no view, so the response
 * must arrive while the view exists.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.ToHomeDataEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.setGold
import com.obvolio.zsapp.utils.updateIcon

class HomeDataSubscriber(private val fragment:HomePagerFragment,context: Context,message: String): ProgressSubscriber<ToHomeDataEntity>(context,message){
    override fun onNext(t: ToHomeDataEntity) {
        fragment.requireView().apply {
            //消息提醒
            findViewById<ImageView>(R.id.img_left).apply {
                // Any positive count shows the home_message_yes icon; zero or less shows
                // home_message_no.
                if (t.count>0){
                    this.setImageResource(R.drawable.home_message_yes)
                }else{
                    this.setImageResource(R.drawable.home_message_no)

                }

            }
            //签到
            findViewById<ImageView>(R.id.img_right).apply {
                this.visibility=View.VISIBLE
                updateIcon(this,t.sgined,R.drawable.home_sign_yes,R.drawable.home_sign_no)
                // The listener captures this response's t, so the sgined check keeps the value
                // from load time until new data replaces the listener.
                this.setOnClickListener {
                    //刷新金币
                    setGold(fragment.info.integral + fragment.info.add_integral)
                    if(!t.sgined){
                        //未签到时签到
                        fragment.signSuccess(t)
                    }else{
                        ToastUtils.showShort("已经签到")
                    }
                }
            }

            //设置头部数据
            fragment.setHeaderViewData(0,t)
            fragment.setHeaderViewData(1,t)
            //设置列表数据
            fragment.pagerAdapter.apply {
                this.setNewData(t.list)
                // Header rows are ignored; a course row posts a StartBrotherEvent opening
                // CourseDetailsFragment for its courseid, with the home tab string.
                this.setOnItemClickListener { _, _, i ->
                    if (!t.list[i].isHeader) {
                        t.list[i].t.company_id
                        RxBus.instance.post(StartBrotherEvent(CourseDetailsFragment.newInstance(t.list[i].t.courseid, fragment.getString(R.string.tab_home))))
                    }

                }
            }

        }
    }
}
