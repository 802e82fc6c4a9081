package com.obvolio.zsapp.ui.fragment.home

import android.content.DialogInterface

/**
 * des：对话框的空回调
 */
object AnnouncementDetailsFragmentGetHeaderViewOnNextOnClickClosure1x1x1x2x1x2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
