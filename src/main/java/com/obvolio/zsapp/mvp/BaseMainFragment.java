package com.obvolio.zsapp.mvp;

import android.widget.PopupWindow;

import com.obvolio.zsapp.R;
import com.obvolio.zsapp.managers.ToolbarManager;

import io.reactivex.disposables.Disposable;

/** Base of the main tab fragments; getPop() is their drop-down list (R.layout.popup_rv_list, a RecyclerView rv_list). */
public abstract class BaseMainFragment extends SupportFragment implements ToolbarManager {
    private PopupWindow pop;

    public void switchRefresh() {
    }

    @Override
    public void addDisposable(Disposable d) {
        super.addDisposable(d);
    }

    public PopupWindow getPop() {
        if (pop == null) pop = popup(R.layout.popup_rv_list);
        return pop;
    }
}
