/*
 * Robolectric tests drive the launch screen through its update check and the screens that follow
 * it. Most tests start with launchToUpdateDialog, which grants the storage permissions, sets up
 * LaunchActivity and polls until the update question is showing. The test then presses the
 * positive button to download and install the update, or the negative button to go on. Started
 * activities are read from the launching activity's shadow. The offered version and download URL
 * come from server's data, which tests edit while holding server's lock.
 */
package com.obvolio.zsapp.ui

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.support.v4.view.ViewPager
import com.obvolio.zsapp.AppTest
import com.obvolio.zsapp.R
import com.obvolio.zsapp.ui.activity.IntroductoryActivity
import com.obvolio.zsapp.ui.activity.LaunchActivity
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.news.home.HomeFragment
import com.obvolio.zsapp.ui.fragment.mystudy.MyStudyPagerFragment
import com.obvolio.zsapp.views.view.BottomBar
import org.junit.Assert.assertFalse
import com.obvolio.zsapp.utils.showGuide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LaunchTest : AppTest() {

    /**
     * Returns the launched activity paired with the latest showing AlertDialog that is not a
     * ProgressDialog.
     */
    private fun launchToUpdateDialog(): Pair<LaunchActivity, AlertDialog> {
        // Without these two permissions, LaunchActivity shows a no-permission toast and moves on
        // instead of downloading, as updateThatCannotBeHadLeadsOn checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // ProgressDialog is a subclass of AlertDialog, so the check skips it and waits for the
        // yes/no question. That question can appear after setup() returns.
        waitFor("update dialog") { ShadowAlertDialog.getLatestAlertDialog().let { it?.isShowing == true && it !is ProgressDialog } }
        return launch to ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /** Job 1: a newer version on the server is offered, downloaded from it and handed to the installer. */
    @Test
    fun updateIsDownloadedAndInstalled() {
        val (launch, dialog) = launchToUpdateDialog()
        // 1.1.0 comes from the server's version data, which this test leaves unchanged.
        assertEquals("是否升级到1.1.0版本？", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The check peeks so the intent stays queued for the read below. The download and install
        // happen after the click returns.
        waitFor("install intent") { shadowOf(launch).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(launch).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    /** Job 2: on a first run the intro pages show and lead to login; once logged in, a launch opens the four tabs. */
    @Test
    fun firstRunShowsIntroThenLoginThenMainTabs() {
        val (launch, dialog) = launchToUpdateDialog()
        // The negative button declines the update, so the app goes straight on to the next screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor("next screen") { shadowOf(launch).peekNextStartedActivity() != null }
        val intro = next<IntroductoryActivity>(launch)
        val pager = intro.findViewById<ViewPager>(R.id.introductory_viewpager)
        assertEquals(3, pager.adapter!!.count)
        // Jumps to the last of the three pages without smooth scrolling, then settles before
        // clicking that page's button.
        pager.setCurrentItem(2, false)
        settle(100)
        intro.click(R.id.button)
        assertTrue(showGuide)
        next<LoginActivity>(intro)
        login(MANAGER)

        // A second launch finds the user already logged in, so declining the update now leads to
        // MainActivity rather than the intro.
        val (again, later) = launchToUpdateDialog()
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor("main screen") { shadowOf(again).peekNextStartedActivity() != null }
        val main = next<MainActivity>(again)
        val bottomBar = main.findViewById<BottomBar>(R.id.bottomBar)
        assertEquals(4, bottomBar.childCount)
        // The child at index 2 of the four opens the study tab: MyStudyPagerFragment becomes
        // visible and HomeFragment is hidden.
        bottomBar.getChildAt(2).performClick()
        settle()
        assertTrue(main.top<MyStudyPagerFragment>().isVisible)
        assertFalse(main.allFragments().first { it is HomeFragment }.isVisible)
    }

    /** Job 1: versions compare part by part as numbers, so 1.10.0 is offered over 1.9.0. */
    @Test
    fun versionPartsCompareAsNumbers() {
        val app = RuntimeEnvironment.getApplication()
        // Installed 1.9.0 against offered 1.10.0. As strings, "1.10.0" sorts before "1.9.0"
        // because '1' < '9' at the third character, so no update would be offered. As numbers, 10
        // > 9, so the dialog appears.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.0"
        synchronized(server) { server.data().getAsJsonObject("version").addProperty("number", "1.10.0") }
        val (_, dialog) = launchToUpdateDialog()
        assertEquals("是否升级到1.10.0版本？", shadowOf(dialog).message)
    }

    /** Job 1 when the update can't be had: without the storage permission, or when the download fails, the app goes on. */
    @Test
    fun updateThatCannotBeHadLeadsOn() {
        // No permissions are granted here, unlike in launchToUpdateDialog, so the update stops at
        // the permission toast.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitToast("没有权限，无法下载更新")
        // the system's permission request is started too; the next screen is the one with a component
        val started = mutableListOf<Intent>()
        // nextStartedActivity takes each queued intent until null ends the sequence. All of them
        // are kept, because the permission request, which has no component, may come first.
        waitFor("next screen") { generateSequence { shadowOf(launch).nextStartedActivity }.toCollection(started).any { it.component != null } }
        assertEquals(IntroductoryActivity::class.java.name, started.first { it.component != null }.component?.className)

        // Points the download at an address the test expects to fail, so accepting the update ends
        // in the failure toast.
        synchronized(server) { server.data().getAsJsonObject("version").addProperty("url", "http://127.0.0.1:1/zsapp.apk") }
        val (again, dialog) = launchToUpdateDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitToast("下载失败")
        waitFor("next screen") { shadowOf(again).peekNextStartedActivity() != null }
        // The failed download must close the dialog before the app moves on to the intro.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        next<IntroductoryActivity>(again)
    }
}
