package com.obvolio.zsapp.mvp;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.zsapp.R;
import com.obvolio.zsapp.managers.ExpandView;
import com.obvolio.zsapp.managers.ToolbarManager;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

/**
 * Base of the screens started over the main screen (Fragmentation's swipe-back fragment; edge swiping is not
 * simulated). Their layouts all hold include_toolbar, so its members are non-null here. getMPopupWindow() is a
 * drop-down built from getPopupWindowLayout() (default R.layout.popup_list).
 */
public abstract class SwipeBackFragment extends SupportFragment implements PopupOwner, ToolbarManager, ExpandView {
    private PopupWindow popupWindow;

    public void addSubscription(Disposable d) {
        addDisposable(d);
    }

    @NotNull
    @Override
    public Toolbar getToolbar() {
        return super.getToolbar();
    }

    @NotNull
    @Override
    public TextView getToolbarTitle() {
        return super.getToolbarTitle();
    }

    @NotNull
    @Override
    public TextView getRightTitle() {
        return super.getRightTitle();
    }

    @NotNull
    @Override
    public CheckBox getToolbarCheckBox() {
        return super.getToolbarCheckBox();
    }

    @Override
    public int getPopupWindowLayout() {
        return R.layout.popup_list;
    }

    @Override
    public PopupWindow getMPopupWindow() {
        if (popupWindow == null) popupWindow = popup(getPopupWindowLayout());
        return popupWindow;
    }

    @Override
    public View getErrorDataView() {
        return new View(getContext());
    }
}
