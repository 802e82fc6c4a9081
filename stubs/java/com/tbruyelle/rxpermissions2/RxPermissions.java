/* Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2): emits whether permissions are granted now
   (ContextCompat.checkSelfPermission); for any that are not, asks the system (ActivityCompat.requestPermissions)
   and reports them as not granted. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One item per upstream item: true if all permissions are granted. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.map(o -> {
            for (Permission p : check(permissions)) if (!p.granted) return false;
            return true;
        });
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.just(new Object()).compose(ensure(permissions));
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromCallable(() -> check(permissions)).flatMapIterable(list -> list);
    }

    private List<Permission> check(String[] permissions) {
        List<Permission> result = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(name, granted));
            if (!granted) missing.add(name);
        }
        if (!missing.isEmpty()) ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        return result;
    }
}
