/*
 * Fills CourseDetailsFragment from the course details reply. It stores the entity, starts the
 * video setup and title, and copies the title, description and fileid into fragment fields. Then
 * it fills the name and intro texts, refreshes the collect and learn icons, and decides whether
 * the assignment label shows. Last, it wires the collect, add-to-study, leaderboard and share
 * buttons. Each click handler reads the same DataEntity instance, so the like and look values that
 * the other subscribers write into it later are seen on later clicks.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.ui.fragment.home.LeaderboardDetailFragment
import com.obvolio.zsapp.utils.getUserInfo
import com.obvolio.zsapp.utils.setLook
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.trello.rxlifecycle2.android.FragmentEvent

/**
 * 获取课程数据
 */

class CourseDataSubscriber(private val fragment: CourseDetailsFragment, mContext: Context, msg: String) : ProgressSubscriber<DataEntity>(mContext, msg) {

    override fun onNext(courseDetails: DataEntity) {
        // dataEntity is assigned before initVideo and loadCourseTitle run, so those calls can read
        // it from the fragment.
        fragment.dataEntity = courseDetails
        fragment.initVideo(courseDetails)
        fragment.loadCourseTitle()

        // The share handler below reads these fields at click time rather than from this entity.
        fragment.videoTitle = courseDetails.course.videoTitle
        fragment.fileId = courseDetails.course.fileid
        fragment.desc = courseDetails.course.desc

        setLook(courseDetails.course.look)
        val courseName = fragment.getView().findViewById<TextView>(R.id.curriculum_name)
        courseName.text = courseDetails.course.title
        // Selecting the TextView lets it scroll when its layout uses marquee ellipsizing.
        fragment.getView().findViewById<TextView>(R.id.curriculum_name).isSelected = true

        val brief_introduction_content = fragment.getView().findViewById<TextView>(R.id.brief_introduction_content)
        brief_introduction_content.text = courseDetails.course.desc
        val brief_introduction_title = fragment.getView().findViewById<TextView>(R.id.brief_introduction_title)
        brief_introduction_title.text = courseDetails.course.title

        fragment.updateCollectionIcon(courseDetails)
        fragment.updateLearnIcon(courseDetails)
        // User info is parsed from the stored JSON each time. The `!!` on info and rank below
        // throws if the parse yields null or rank is null.
        fragment.info = Gson().fromJson(getUserInfo(), ResultEntity::class.java)
        // Rules for the label: empty companyid hides it, and any companyid other than "0" shows
        // it. With companyid "0", a non-empty under shows it. Otherwise it shows only when rank is
        // non-empty and not "0", so rank "3" shows it and rank "0" hides it.
        if (courseDetails.companyid.isNullOrEmpty()) {
            fragment.getView().findViewById<TextView>(R.id.curriculum_assignment).visibility = TextView.GONE
        } else {
            if (courseDetails.companyid == "0") {
                if (courseDetails.under.isNullOrEmpty()) {
                    if (fragment.info!!.rank!!.isEmpty()) {
                        fragment.getView().findViewById<TextView>(R.id.curriculum_assignment).visibility = TextView.GONE
                    } else {
                        if (fragment.info!!.rank!! == "0") {
                            fragment.getView().findViewById<TextView>(R.id.curriculum_assignment).visibility = TextView.GONE
                        } else {
                            fragment.getView().findViewById<TextView>(R.id.curriculum_assignment).visibility = TextView.VISIBLE
                        }
                    }
                } else {
                    fragment.getView().findViewById<TextView>(R.id.curriculum_assignment).visibility = TextView.VISIBLE
                }
            } else {
                fragment.getView().findViewById<TextView>(R.id.curriculum_assignment).visibility = TextView.VISIBLE
            }
        }

        //点击收藏课程按钮
        fragment.getView().findViewById<LinearLayout>(R.id.cd_think_learn_ll).setOnClickListener {
            // A like value of 1 means not collected, so the click asks for 2 (collect). Any other
            // value asks for 1 (uncollect).
            if (courseDetails.course.like == 1) {
                fragment.changeCourseCollectionState(2, courseDetails)
            } else {
                fragment.changeCourseCollectionState(1, courseDetails)
            }
        }

        //添加加入学习
        fragment.getView().findViewById<LinearLayout>(R.id.cd_add_learn_ll).setOnClickListener {
            // A look value of 1 means not yet studying. Passing true makes AddStudySubscriber
            // start the first chapter on success.
            if (courseDetails.course.look == 1) {
                fragment.changeAddStudyState(courseDetails, true)
            } else {
                ToastUtils.showShort("已经加入学习，请不要重复点击")
            }
        }

        //进入学习榜点击事件
        fragment.getView().findViewById<LinearLayout>(R.id.leader_board_ll).setOnClickListener {
            // Opens the leaderboard through the event bus and pauses playback so the video does
            // not keep running behind the new page.
            RxBus.getInstance().post(StartBrotherEvent(LeaderboardDetailFragment.newInstance(fragment.courseId)))
            GSYVideoManager.onPause()
        }
        //分享点击事件
        fragment.getView().findViewById<LinearLayout>(R.id.share_add_learn_ll).setOnClickListener {
            // Share data is fetched again on every click. The request is bound to DESTROY, so it
            // is dropped once the fragment is destroyed.
            StudyManager.getInstance().getShareData(fragment.courseId).compose(fragment.bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<DataEntity>() {
                // This parameter hides the outer courseDetails. Here it is the share reply that
                // carries link and compress_img.
                override fun onNext(courseDetails: DataEntity) {
                    val oks = OnekeyShare()
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize()
                    // title标题，微信、QQ和QQ空间等平台使用
                    oks.setTitle(fragment.videoTitle)
                    // titleUrl QQ和QQ空间跳转链接
                    oks.setTitleUrl(courseDetails.link + fragment.courseId)
                    // text是分享文本，所有平台都需要这个字段
                    oks.setText(fragment.desc)
                    // site分享此内容的网站名称，仅在QQ空间使用
                    oks.setSite(fragment.getString(R.string.app_name))
                    // siteUrl分享此内容的网站地址，仅在QQ空间使用
                    oks.setSiteUrl(courseDetails.link + fragment.courseId)
                    // The share URL is link plus courseId throughout. For example, link ".../c/"
                    // with courseId 12 gives ".../c/12".
                    oks.setImageUrl(courseDetails.compress_img)
                    // 自定义分享的回调想要函数
                    oks.setShareContentCustomizeCallback { platform, paramsToShare ->
                        if (Wechat.NAME == platform.name || WechatMoments.NAME == platform.name || WechatFavorite.NAME == platform.name) {
                            // The three WeChat targets get a webpage share with the same image,
                            // title and URL as the general settings.
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE)
                            paramsToShare.setImageUrl(courseDetails.compress_img)
                            paramsToShare.setTitle(fragment.videoTitle)
                            paramsToShare.setUrl(courseDetails.link + fragment.courseId)
                        }
                    }
                    oks.show(fragment.context)
                }
            })
        }
    }

}
