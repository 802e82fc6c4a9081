package com.obvolio.zsapp.mvp;

import com.obvolio.zsapp.managers.ToolbarManager;

import io.reactivex.disposables.Disposable;

/** Base of the app's plain fragments (pages, tabs, list screens). */
public abstract class BaseFragment extends SupportFragment implements ToolbarManager {

    public void switchRefresh() {
    }

    @Override
    public void addDisposable(Disposable d) {
        super.addDisposable(d);
    }
}
