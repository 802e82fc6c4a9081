/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): a fragment's navigation and visibility, run as
   support FragmentManager transactions. The stack of a container is its added ISupportFragments in order; start adds
   over the top and hides it, pop removes the top and shows the one below. */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import java.util.ArrayList;
import java.util.List;

public class SupportFragmentDelegate {
    private final ISupportFragment sf;
    private final Fragment f;
    private boolean resumed, visible, lazyDone;
    private Bundle saved;
    private Boolean hint; // the user-visible hint last given: a pager's page restored from its saved state gets back the one it was saved with
    private ISupportFragment starter;
    private int requestCode, resultCode = ISupportFragment.RESULT_CANCELED;
    private Bundle result;

    public SupportFragmentDelegate(ISupportFragment support) {
        sf = support;
        f = (Fragment) support;
    }

    static SupportFragmentDelegate of(Object o) {
        return ((ISupportFragment) o).getSupportDelegate();
    }

    static List<Fragment> stack(FragmentManager fm, int id) {
        List<Fragment> l = new ArrayList<>();
        for (Fragment x : fm.getFragments())
            if (x instanceof ISupportFragment && !x.isRemoving() && (id == 0 || x.getId() == id)) l.add(x);
        return l;
    }

    static Fragment top(FragmentManager fm, int id) {
        List<Fragment> s = stack(fm, id);
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    static void commit(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) { // called from inside a transaction of this manager: run right after it
            if (!String.valueOf(e.getMessage()).contains("already executing")) throw e;
            ft.commitAllowingStateLoss();
        }
    }

    static void load(FragmentManager fm, int id, int show, ISupportFragment... fs) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fs.length; i++) {
            Fragment x = (Fragment) fs[i];
            ft.add(id, x, x.getClass().getName());
            if (i != show) ft.hide(x);
        }
        commit(ft);
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment x : fm.getFragments()) if (x.getClass() == c) return (T) x;
        return null;
    }

    static boolean back(Fragment f) {
        List<Fragment> cs = f.getChildFragmentManager().getFragments();
        for (int i = cs.size() - 1; i >= 0; i--) {
            Fragment c = cs.get(i);
            if (c instanceof ISupportFragment && !c.isHidden() && c.getUserVisibleHint()) {
                if (back(c)) return true;
                break;
            }
        }
        return ((ISupportFragment) f).onBackPressedSupport();
    }

    /* ---- navigation in the manager and container of this fragment ---- */

    public void start(ISupportFragment to, int launchMode) {
        start(to, launchMode, null, 0, false);
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        start(to, ISupportFragment.STANDARD, sf, requestCode, false);
    }

    public void startWithPop(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD, null, 0, true);
    }

    private void start(ISupportFragment to, int mode, ISupportFragment from, int req, boolean withPop) {
        FragmentManager fm = f.getFragmentManager();
        if (fm == null) return;
        int id = f.getId();
        Fragment top = top(fm, id), t = (Fragment) to;
        if (mode != ISupportFragment.STANDARD)
            for (Fragment x : stack(fm, id))
                if (x.getClass() == t.getClass() && (mode == ISupportFragment.SINGLETASK || x == top)) {
                    // The existing instance is shown without onNewBundle being called, which the
                    // library calls with the new fragment's arguments for singleTop and
                    // singleTask.
                    popTo(fm, id, x);
                    return;
                }
        SupportFragmentDelegate d = of(to);
        d.starter = from;
        d.requestCode = req;
        // No enter or exit animation is set here, unlike the library, which animates starts and
        // pops with its fragment animator.
        FragmentTransaction ft = fm.beginTransaction().add(id, t, t.getClass().getName());
        if (top != null) {
            if (withPop) ft.remove(top);
            else ft.hide(top);
        }
        commit(ft);
    }

    /** Removes the top of this fragment's stack and shows the one below; the last one of an activity finishes it. */
    public void pop() {
        FragmentManager fm = f.getFragmentManager();
        if (fm == null) return;
        List<Fragment> s = stack(fm, f.getId());
        Activity a = f.getActivity();
        if (s.size() <= 1 && a instanceof FragmentActivity && ((FragmentActivity) a).getSupportFragmentManager() == fm)
            a.finish();
        else if (!s.isEmpty()) popTo(fm, f.getId(), s.size() > 1 ? s.get(s.size() - 2) : null);
    }

    private static void popTo(FragmentManager fm, int id, Fragment target) {
        List<Fragment> s = stack(fm, id);
        List<Fragment> gone = new ArrayList<>(s.subList(s.indexOf(target) + 1, s.size()));
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment x : gone) ft.remove(x);
        if (target != null) ft.show(target);
        commit(ft);
        for (Fragment x : gone) of(x).deliverResult();
    }

    private void deliverResult() {
        ISupportFragment to = starter;
        starter = null;
        if (to != null && ((Fragment) to).isAdded()) to.onFragmentResult(requestCode, resultCode, result);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        result = bundle;
    }

    /* ---- child fragments ---- */

    public void loadRootFragment(int containerId, ISupportFragment to) {
        load(f.getChildFragmentManager(), containerId, 0, to);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... to) {
        load(f.getChildFragmentManager(), containerId, showPosition, to);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        FragmentManager fm = f.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        for (Fragment x : stack(fm, 0))
            if (x != show && (hide == null || x == hide)) ft.hide(x);
        commit(ft);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> c) {
        return find(f.getChildFragmentManager(), c);
    }

    /* ---- visibility: onLazyInitView once, then onSupportVisible / onSupportInvisible ---- */

    public void onCreate(Bundle savedInstanceState) {
        saved = savedInstanceState;
    }

    public void onResume() {
        resumed = true;
        if (hint != null && hint != f.getUserVisibleHint()) f.setUserVisibleHint(hint);
        dispatchVisible(true);
    }

    public void onPause() {
        resumed = false;
        dispatchVisible(false);
    }

    /** A view made again (a pager's page added again) gets its onLazyInitView again. */
    public void onDestroyView() {
        lazyDone = false;
    }

    public void onHiddenChanged(boolean hidden) {
        dispatchVisible(!hidden);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        hint = isVisibleToUser;
        if (resumed) dispatchVisible(isVisibleToUser);
    }

    private void dispatchVisible(boolean v) {
        Fragment p = f.getParentFragment();
        if (v == visible || v && (!resumed || f.isHidden() || !f.getUserVisibleHint()
                || p instanceof ISupportFragment && !of(p).visible)) return;
        visible = v;
        if (v && !lazyDone) {
            lazyDone = true;
            sf.onLazyInitView(saved);
        }
        if (v) sf.onSupportVisible();
        else sf.onSupportInvisible();
        for (Fragment c : f.getChildFragmentManager().getFragments())
            if (c instanceof ISupportFragment) of(c).dispatchVisible(v);
    }

    public void hideSoftInput() {
        Activity a = f.getActivity();
        View v = f.getView();
        if (a == null) return;
        if (v == null) v = a.getWindow().getDecorView();
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
