/*
 * Decides where the app goes at launch, offering an app update first when the server reports a
 * newer version. initData fetches the version under a progress subscriber and compares it with the
 * installed version. A newer version leads to a storage permission request, then a confirm dialog,
 * then a download shown in a horizontal progress dialog, with install on success. An older or
 * equal version, a failed check, a refusal, a denied permission or a failed download all end in
 * jumpHome. jumpHome routes to the introduction, login or main screen after one second and
 * finishes this activity.
 */
package com.obvolio.zsapp.ui.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.CommunicationManager
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseActivity
import com.obvolio.zsapp.utils.progressDialog
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.utils.showGuide
import com.obvolio.zsapp.utils.userInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Normal
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.core.Suspend
import zlc.season.rxdownload3.extension.ApkInstallExtension
import java.util.concurrent.TimeUnit

class LaunchActivity : BaseActivity() {
    /**
     * Created only in showProgressDialog; startProgress, setAction and install use it, so they
     * must not run before the dialog exists.
     */
    private lateinit var pd: ProgressDialog
    /**
     * Set in onNext only when a newer version is found; every download call reads it, so none of
     * them may run before that.
     */
    private lateinit var url: String

    override fun initView() {
        BarUtils.setStatusBarAlpha(this, 0)
        // 跳转页面
        RxBus.instance.toObservable(StartBrotherEvent::class.java)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe { start(it.targetFragment, it.launchMode) }

    }

    override fun initData() {
        // 检查版本更新
        CommunicationManager.instance.getAppVersion()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<ResultEntity>(this, "\u6b63\u5728\u68c0\u67e5\u7248\u672c\u662f\u5426\u66f4\u65b0...") {
                    override fun onNext(t: ResultEntity) {
                        val s1 = t.number.split(".").map { it.toIntOrNull() ?: 0 }
                        val s2 = AppUtils.getAppVersionName().split(".").map { it.toIntOrNull() ?: 0 }
                        // Compares the versions part by part, padding missing parts with zero and
                        // treating non-numeric parts as zero. Server "1.10" against installed
                        // "1.9.3" gives differences [0, 1, -3]; the first non-zero difference is
                        // 1, so an update is offered. "1.2" against "1.2.0" gives no non-zero
                        // difference, so the result is 0 and the app goes home.
                        if (((0 until maxOf(s1.size, s2.size)).map { s1.getOrElse(it) { 0 } - s2.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0) > 0) {
                            url = t.url
                            showDiyDialog(t)
                        } else {
                            jumpHome()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed version check still moves on, so the launch screen does not
                        // stay stuck.
                        jumpHome()
                    }
                })
    }

    private fun showDiyDialog(t: ResultEntity) {
        // Storage permissions are required before downloading; if they are denied, a toast is
        // shown and the app goes home.
        RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    if (it) {
                        dialog("\u662f\u5426\u5347\u7ea7\u5230" + t.number + "\u7248\u672c\uff1f", t.content) {
                            positiveButton(R.string.immediately_download) {
                                // This path does not call jumpHome, so the activity stays open
                                // until the download ends in failure or install.
                                showProgressDialog()
                                dismiss()
                            }
                            negativeButton(R.string.later_download) {
                                dismiss()
                                jumpHome()
                            }
                            show()
                        }
                    } else {
                        ToastUtils.showShort("\u6ca1\u6709\u6743\u9650\uff0c\u65e0\u6cd5\u4e0b\u8f7d\u66f4\u65b0")
                        jumpHome()
                    }
                })
    }

    /**
     * 显示更新进度的Dialog
     */
    fun showProgressDialog() {
        pd = progressDialog("\u6b63\u5728\u4e0b\u8f7d\u5b89\u88c5\u5305\uff0c\u8bf7\u7a0d\u540e...", "\u7248\u672c\u5347\u7ea7") {
            setCancelable(false)
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        }

        // Each status emission first updates the progress bar and is then passed to setAction,
        // both on the main thread.
        RxDownload.create(url)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //更新进度条
                    startProgress(it)
                    //下载完成后进行相应的处理
                    setAction(it)
                }
        // Starts the download explicitly, because auto-start is disabled in the download
        // configuration.
        start()
    }

    private fun setAction(status: Status) {
        // Normal, Suspend and Downloading statuses each call start again, so every progress
        // emission issues another start request for the same url.
        when (status) {
            is Normal -> start()
            is Suspend -> start()
            is Failed -> {
                pd.dismiss()
                ToastUtils.showShort("\u4e0b\u8f7d\u5931\u8d25")
                jumpHome()
            }
            is Downloading -> start()
            is Succeed -> install()
        }
    }

    private fun startProgress(status: Status) {
        pd.max = status.totalSize.toInt()
        pd.progress = status.downloadSize.toInt()
    }

    private fun start() {
        RxDownload.start(url).subscribe()
    }

    private fun install() {
        pd.dismiss()
        // The install goes through the ApkInstallExtension registered in App.
        RxDownload.extension(url, ApkInstallExtension::class.java)
                .subscribe()
    }

    fun jumpHome() {
        // Waits one second before routing, and the subscription is bound to DESTROY, so no
        // navigation happens after this activity is destroyed.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe {
                    //showGuide为true代表看过引导页
                    if (showGuide) {
                        if (userInfo.isEmpty()) {
                            //没有用户信息时跳转到登录界面
                            val intent = Intent(this@LaunchActivity, LoginActivity::class.java)
                            startActivity(intent)
                        } else {
                            //跳到主页
                            this@LaunchActivity.startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
                        }
                    } else {
                        this@LaunchActivity.startActivity(Intent(this@LaunchActivity, IntroductoryActivity::class.java))
                    }
                    // Finishing removes the launch screen from the back stack whichever
                    // destination was chosen.
                    finish()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_launch

}
