/*
 * Fragment base that combines Fragmentation's delegate, an RxLifecycle event stream and toolbar
 * helpers. Each lifecycle callback emits its FragmentEvent and forwards to mDelegate in a fixed
 * order. onViewCreated wires the toolbar menu and then runs initView and initData. Disposables
 * added through addDisposable live until onDestroy; streams bound with bindToLifecycle end at the
 * event paired with the one current when they bind.
 */
package com.obvolio.zsapp.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.zsapp.R;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

/**
 * Fragment base of the app: Fragmentation navigation (start/pop/results, child stacks, lazy visibility),
 * RxLifecycle, the layout from getLayoutId() with initView()/initData() once the view exists, and the members
 * of the include_toolbar layout.
 */
public abstract class SupportFragment extends Fragment implements ISupportFragment, LifecycleProvider<FragmentEvent> {
    /**
     * One delegate per fragment, created with it; every navigation and visibility call below
     * passes through it.
     */
    protected final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    /**
     * Assigned in onAttach, so it is null before the first attach.
     */
    protected FragmentActivity _mActivity;
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Scoped to the fragment, not its view: it is disposed only in onDestroy, so work added in
     * initView outlives a destroyed and recreated view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /** Toolbar menu: the fragment's onCreateOptionsMenu fills it, clicks go to onOptionsItemSelected. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // Looks up R.id.toolbars in the view just created; layouts without it skip the menu
        // wiring.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // Reads _mActivity, which onAttach has already set because attach always precedes
            // onViewCreated.
            onCreateOptionsMenu(toolbar.getMenu(), _mActivity.getMenuInflater());
            toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
        // Both hooks run on every view creation, so they run again whenever the view is recreated.
        initView();
        initData();
    }

    protected void addDisposable(Disposable d) {
        disposables.add(d);
    }

    public View requireView() {
        View v = getView();
        // Throws instead of returning null, e.g. when called after onDestroyView.
        if (v == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return v;
    }

    public Context requireContext() {
        Context c = getContext();
        if (c == null) throw new IllegalStateException("Fragment " + this + " not attached to a context");
        return c;
    }

    /* ---- include_toolbar ---- */

    private <T extends View> T find(int id) {
        // Null when there is no view yet or any more, and when the id is not in the layout.
        View v = getView();
        return v == null ? null : v.<T>findViewById(id);
    }

    public Toolbar getToolbar() {
        return find(R.id.toolbars);
    }

    public TextView getToolbarTitle() {
        return find(R.id.toolbar_title);
    }

    public TextView getLeftTitle() {
        return find(R.id.left_title);
    }

    public TextView getRightTitle() {
        return find(R.id.right_title);
    }

    public CheckBox getToolbarCheckBox() {
        return find(R.id.toolbar_checkbox);
    }

    public void enableHomeAsUp(Function0<Unit> up) {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) return;
        DrawerArrowDrawable arrow = new DrawerArrowDrawable(toolbar.getContext());
        // Progress 1 draws the drawer icon fully turned into a back arrow.
        arrow.setProgress(1f);
        toolbar.setNavigationIcon(arrow);
        // The Kotlin lambda is invoked on each click, and its Unit result is ignored.
        toolbar.setNavigationOnClickListener(v -> up.invoke());
    }

    PopupWindow popup(int layout) {
        // Inflated without a parent, so the layout_* attributes on the popup layout's root are
        // ignored.
        View content = LayoutInflater.from(getContext()).inflate(layout, null);
        // Width fills the parent and height is the full display height in pixels, e.g. 1920 on a
        // 1080 by 1920 screen, wherever the popup is anchored.
        return new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels);
    }

    /* ---- Fragmentation ---- */

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    public void start(ISupportFragment to) {
        mDelegate.start(to, STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        mDelegate.start(to, launchMode);
    }

    /**
     * The result given to setFragmentResult reaches this fragment's onFragmentResult with the same
     * requestCode once the started fragment pops.
     */
    public void startForResult(ISupportFragment to, int requestCode) {
        mDelegate.startForResult(to, requestCode);
    }

    public void startWithPop(ISupportFragment to) {
        mDelegate.startWithPop(to);
    }

    public void pop() {
        mDelegate.pop();
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * Empty by default; subclasses override it to receive results from startForResult.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void loadRootFragment(int containerId, ISupportFragment to) {
        mDelegate.loadRootFragment(containerId, to);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... to) {
        mDelegate.loadMultipleRootFragment(containerId, showPosition, to);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        mDelegate.showHideFragment(show, hide);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return mDelegate.findChildFragment(fragmentClass);
    }

    /**
     * Fragmentation calls this once, the first time the fragment becomes visible to the user.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        // false lets the back press fall through to the default handling.
        return false;
    }

    public void hideSoftInput() {
        mDelegate.hideSoftInput();
    }

    /* ---- lifecycle (RxFragment's events) ---- */

    @Override
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before ATTACH is emitted, so subscribers reacting to ATTACH already see the host.
        _mActivity = getActivity();
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate restores its state before CREATE is emitted.
        mDelegate.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // RESUME is emitted before the delegate's onResume, and on pause the order is reversed.
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        mDelegate.onPause();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // DESTROY_VIEW goes out first, so view-bound streams end before the delegate and super
        // tear the view down.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
