/*
 * Shows the signed-in user's profile page: name, ID, avatar, sign-in state, study statistics, and
 * a menu whose rows open other pages by posting StartBrotherEvent on RxBus. Its data comes from
 * three places: the stored userInfo JSON parsed in setData, the balance fetched from MyManager
 * each time the page becomes visible, and avatar changes that arrive as TransferInformationEvent.
 * setData runs on lazy init and again whenever ObserverCenter notifies "load_is_check_user_info".
 * The fragment registers for that key in initView and unregisters in onDestroy. Sign-in state is
 * cached in preferences under "is_sign", read to pick the icon and written after a successful sign
 * request.
 */
package com.obvolio.zsapp.ui.fragment.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.managers.MyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.fragment.home.AdministrationFragment
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.utils.userImg
import com.obvolio.zsapp.utils.userInfo
import com.obvolio.zsapp.utils.YxpzPreferenceManager
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

import de.hdodenhof.circleimageview.CircleImageView

@SuppressLint("CheckResult", "SetTextI18n")
class MyPagerFragment : BaseMainFragment(), Observer {
    companion object {
        fun newInstance(): MyPagerFragment = MyPagerFragment()
    }

    /**
     * ObserverCenter callback; the payload is ignored, and any notification simply rebinds the
     * page.
     */
    override fun notify(data: Any?) {
        switchRefresh()
    }

    /**
     * Returns early when there is no view yet, because setData calls requireView, which throws
     * without one; onLazyInitView covers the first bind.
     */
    override fun switchRefresh() {
        if (view == null)
            return
        setData()
    }

    /**
     * Assigned only in setData once userInfo is non-empty; the management click handler reads
     * info.under, and that handler is only attached after this assignment.
     */
    lateinit var info: DataEntity

    override fun initView() {
        ObserverCenter.register("load_is_check_user_info", this)
        // Avatar changes pushed from elsewhere; the subscription ends at DESTROY and is also
        // tracked through addDisposable.
        val disposable = RxBus.instance.toObservable(TransferInformationEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe {
                    // Only events whose code equals the USER_IMG ordinal are handled, and their
                    // message is cast to String as the image path; all other codes are ignored.
                    if (it.code == ConstantBusiness.USER_IMG.ordinal) {
                        updateHeadPortrait(it.message as String)
                    }
                }
        addDisposable(disposable)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Refetched on every visibility change, so the statistics update after returning from
        // another page.
        MyManager.instance.getMyBalance()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<DataEntity>() {
                    override fun onNext(t: DataEntity) {
                        studyClassHourAttentionCourses(t)
                    }
                })

    }

    private fun studyClassHourAttentionCourses(dataEntity: DataEntity) {
        // For example, look_time 30 and look_count 4 display as "30 分钟" and "4 个".
        requireView().findViewById<TextView>(R.id.study_class_hour).text = "${dataEntity.look_time} 分钟"
        requireView().findViewById<TextView>(R.id.attention_courses).text = "${dataEntity.look_count} 个"
    }

    override fun onPause() {
        super.onPause()
        // Ends the analytics page span that onResume opened under the same name.
        MobclickAgent.onPageEnd(getString(R.string.tab_my).getStatisticalName())
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getString(R.string.tab_my).getStatisticalName())
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        setData()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setData() {
        // Without stored user JSON nothing is bound, so the layout keeps its defaults and no click
        // listeners are attached.
        if (userInfo.isNullOrEmpty())
            return
        info = Gson().fromJson(userInfo, DataEntity::class.java)
        // The management row is visible only when under is non-null and non-empty; the same list
        // is passed to AdministrationFragment on click.
        if (info.under.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.management).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.management).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.user_name).text = info.name
        // The avatar comes from the separately stored userImg, not from the parsed JSON.
        updateHeadPortrait(userImg)
        requireView().findViewById<TextView>(R.id.user_number).text = "ID: ${info.phone}"
        val isSign = YxpzPreferenceManager.getInstance().getPreferencesBoolean("is_sign", false)
        if (isSign) {
            requireView().findViewById<ImageView>(R.id.sign).setImageResource(R.drawable.check_sign)
        } else {
            requireView().findViewById<ImageView>(R.id.sign).setImageResource(R.drawable.no_sign)
        }
        // Each row posts a StartBrotherEvent carrying a new fragment instance; re-running setData
        // replaces these listeners rather than adding more, because a view holds only one click
        // listener.
        requireView().findViewById<CircleImageView>(R.id.user_icon).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(MyInfoFragment.newInstance()))
        }

        requireView().findViewById<RelativeLayout>(R.id.dynamic_layout).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(MyTrendsFragment.newInstance()))
        }
        requireView().findViewById<RelativeLayout>(R.id.change_password).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(MyUpdatePasswordFragment.newInstance()))
        }
        requireView().findViewById<RelativeLayout>(R.id.feedback).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(FeedBackFragment.newInstance()))
        }
        requireView().findViewById<RelativeLayout>(R.id.management).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(
                    AdministrationFragment.newInstance(resources.getString(R.string.my_administration), info.under)))
        }
        requireView().findViewById<RelativeLayout>(R.id.account_agreement_policy_layout).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(
                    CorporateCultureFragment.newInstance("用户协议和政策", "http://phone.example/ServiceProject.html")))
        }
        requireView().findViewById<RelativeLayout>(R.id.about).setOnClickListener {
            RxBus.instance.post(StartBrotherEvent(AboutFragment.newInstance()))
        }
        // Both statistics rows send the same "item_tab" notification with the value 2.
        requireView().findViewById<LinearLayout>(R.id.study_class_hour_layout).setOnClickListener {
            ObserverCenter.notify("item_tab", 2)
        }
        requireView().findViewById<LinearLayout>(R.id.attention_courses_layout).setOnClickListener {
            ObserverCenter.notify("item_tab", 2)
        }
        requireView().findViewById<ImageView>(R.id.sign).setOnClickListener {
            // Reads the preference at click time instead of reusing isSign, so a sign-in completed
            // after the last bind is respected.
            if (!YxpzPreferenceManager.getInstance().getPreferencesBoolean("is_sign", false)) {
                sign()
            } else {
                Toast.makeText(activity, "您已签到过～", Toast.LENGTH_LONG).show()
            }
        }

    }

    private fun updateHeadPortrait(image: String?) {
        // default_avatar shows while the image loads.
        GlideApp.with(context!!)
                .load(image)
                .placeholder(R.drawable.default_avatar)
                .into(requireView().findViewById(R.id.user_icon))
    }

    /**
     * The "is_sign" flag is saved only in onNext, so a failed request leaves the user unsigned and
     * able to try again.
     */
    fun sign() {
        HomeManager.instance.getSignData()
                .compose(bindToLifecycle())
                .subscribeWith(object : ProgressSubscriber<String>() {
                    override fun onNext(t: String) {
                        requireView().findViewById<ImageView>(R.id.sign).setImageResource(R.drawable.check_sign)
                        YxpzPreferenceManager.getInstance().savePreferencesBoolean("is_sign", true)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView, so ObserverCenter stops calling this fragment once
        // it is destroyed.
        ObserverCenter.unregister("load_is_check_user_info", this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_pager

}
