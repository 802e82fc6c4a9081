/*
 * Sets up process-wide state when the application starts: it publishes itself through the
 * companion property, installs leak detection, then initialises the utility, analytics, sharing,
 * fragment navigation and download libraries in that order. In the heap-analysis process it
 * returns right after storing the instance, so none of the library setup runs there. The download
 * configuration uses a custom SQLite actor and adds APK install and open extensions, with
 * auto-start and notifications turned off.
 */
package com.obvolio.zsapp.ui

import android.support.multidex.MultiDexApplication
import com.blankj.utilcode.util.Utils
import com.obvolio.zsapp.utils.CustomSqliteActor
import com.obvolio.zsapp.utils.DelegatesExt
import com.mob.MobSDK
import com.mob.tools.proguard.ProtectedMemberKeeper
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import me.yokeyword.fragmentation.Fragmentation
import me.yokeyword.fragmentation.helper.ExceptionHandler
import zlc.season.rxdownload3.core.DownloadConfig
import zlc.season.rxdownload3.extension.ApkInstallExtension
import zlc.season.rxdownload3.extension.ApkOpenExtension

open class App : MultiDexApplication(), ProtectedMemberKeeper {
    private lateinit var refWatcher: RefWatcher

    companion object  {
        /**
         * Assigned in onCreate before any other setup, so code that runs after application start
         * can reach the application context through it.
         */
        var instance: App by DelegatesExt.notNullSingleValue()
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the analyzer-process check, so the instance exists even in the process that
        // returns early.
        instance = this
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        refWatcher = LeakCanary.install(this)

        Utils.init(this)

        //初始化UMeng SDK
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", null, MobclickAgent.EScenarioType.E_UM_NORMAL.toValue(), null)
        //初始化ShareSDK
        MobSDK.init(this,"YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET")
        initFragmentation()
    }

    private fun initFragmentation(){
        // 推荐在Application或MainActivity初始化 Fragmentation
        Fragmentation.builder()
                // 设置 栈视图 模式为 气泡模式
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .handleException(ExceptionHandler{ })
                .install()

        // 文件下载配置
        val builder = DownloadConfig.Builder.create(this)
                // 自动启动
                .enableAutoStart(false)
                .setDebug(true)
                // 设置Db类型
                .enableDb(true)
                // 设置自定义数据库DownloadActor
                .setDbActor(CustomSqliteActor(this))
                .enableNotification(false)
                // 安装apk功能
                .addExtension(ApkInstallExtension::class.java)
                // 打开apk功能
                .addExtension(ApkOpenExtension::class.java)
        // None of the settings above take effect until the builder is passed to init here.
        DownloadConfig.init(builder)
    }
}
