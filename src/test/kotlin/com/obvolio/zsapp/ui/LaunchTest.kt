package com.obvolio.zsapp.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.view.ViewPager
import com.obvolio.zsapp.AppTest
import com.obvolio.zsapp.R
import com.obvolio.zsapp.ui.activity.IntroductoryActivity
import com.obvolio.zsapp.ui.activity.LaunchActivity
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.utils.showGuide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LaunchTest : AppTest() {

    private fun launchToUpdateDialog(): Pair<LaunchActivity, AlertDialog> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor("update dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return launch to ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /** Job 1: a newer version on the server is offered, downloaded from it and handed to the installer. */
    @Test
    fun updateIsDownloadedAndInstalled() {
        val (launch, dialog) = launchToUpdateDialog()
        assertEquals("是否升级到1.1.0版本？", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("install intent") { shadowOf(launch).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(launch).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    /** Job 2: "later" goes on; on a first run the intro pages show, and the last one leads to login. */
    @Test
    fun firstRunShowsIntroThenLogin() {
        val (launch, dialog) = launchToUpdateDialog()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor("next screen") { shadowOf(launch).peekNextStartedActivity() != null }
        val intro = next<IntroductoryActivity>(launch)
        val pager = intro.findViewById<ViewPager>(R.id.introductory_viewpager)
        assertEquals(3, pager.adapter!!.count)
        pager.setCurrentItem(2, false)
        settle(100)
        intro.click(R.id.button)
        assertTrue(showGuide)
        next<LoginActivity>(intro)
    }
}
