/*
 * Gives dialogs a callback that ignores the dialog it is handed.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.content.DialogInterface

/**
 * des：对话框的空回调
 */
object NoOpDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
