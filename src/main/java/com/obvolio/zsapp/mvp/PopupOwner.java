package com.obvolio.zsapp.mvp;

import android.widget.PopupWindow;

/** Declared in Java so that Kotlin sees SwipeBackFragment.getMPopupWindow() as the property mPopupWindow. */
interface PopupOwner {
    PopupWindow getMPopupWindow();
}
