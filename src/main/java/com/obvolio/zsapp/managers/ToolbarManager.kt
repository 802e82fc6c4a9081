/*
 * Gives any class that supplies its toolbar views shared toolbar behaviour through interface
 * default methods, here an up arrow wired to a caller-supplied action.
 */
package com.obvolio.zsapp.managers

import android.support.v7.graphics.drawable.DrawerArrowDrawable
import android.support.v7.widget.Toolbar
import android.widget.CheckBox
import android.widget.TextView

import com.obvolio.zsapp.utils.ctx

interface ToolbarManager {

    fun getToolbar(): Toolbar?
    fun getToolbarTitle(): TextView?
    fun getLeftTitle(): TextView?
    fun getRightTitle(): TextView?
    fun getToolbarCheckBox(): CheckBox?

    fun enableHomeAsUp(up: () -> Unit) {
        // Does nothing when getToolbar returns null.
        getToolbar()?.let {
            it.navigationIcon = createUpDrawable()
            it.setNavigationOnClickListener { up() }
        }
    }

    private fun createUpDrawable() = DrawerArrowDrawable(getToolbar()?.ctx).apply { progress = 1f }
}
