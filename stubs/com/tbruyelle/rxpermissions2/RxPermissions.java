// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): ensure() turns each
// upstream item into true when the permissions are granted, otherwise asks the system through a
// headless fragment and emits whether the user granted them all.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T trigger) {
                        return request(permissions);
                    }
                });
            }
        };
    }

    /**
     * With no permissions given, the loop leaves granted true, so this stub emits true, while
     * RxPermissions throws an IllegalArgumentException when asked for an empty permission list.
     */
    private Observable<Boolean> request(String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = mActivity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment.request(permissions);
    }

    /** Headless fragment that receives the system's answer. */
    public static class PermissionsFragment extends Fragment {
        private PublishSubject<Boolean> mResult;

        Observable<Boolean> request(String[] permissions) {
            mResult = PublishSubject.create();
            requestPermissions(permissions, 42);
            return mResult;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mResult.onNext(granted);
            mResult.onComplete();
        }
    }
}
