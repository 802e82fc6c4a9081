/*
 * Activity base that feeds each lifecycle callback into a BehaviorSubject, so RxJava streams can
 * be bound to it. It also collects disposables, which onDestroy disposes. Subclasses supply only
 * the layout and the two init hooks.
 */
package com.obvolio.zsapp.mvp;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import me.yokeyword.fragmentation.SupportActivity;

/** Activity base: Fragmentation's SupportActivity + RxLifecycle; onCreate sets getLayoutId(), then initView(), initData(). */
public abstract class BaseActivity extends SupportActivity implements LifecycleProvider<ActivityEvent> {
    /**
     * Replays the latest event to new subscribers, so a stream bound after onResume still starts
     * from RESUME.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    public CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void addSubscription(Disposable d) {
        mCompositeSubscription.add(d);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide() hands out a view without onNext, so only these callbacks can emit events.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends a stream at the event paired with the one current when it binds, e.g. a stream
        // bound during RESUME completes at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy events are emitted before super, so bound streams end while the
        // activity is still intact.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // After dispose() the composite stays disposed and disposes anything passed to
        // addSubscription at once.
        mCompositeSubscription.dispose();
        super.onDestroy();
    }
}
