/*
 * Hosts the signed-in app. On setup it records an app-open event, registers logging callbacks for
 * fragment lifecycle events with the FragmentMaster, and installs HomeFragment into
 * R.id.container.
 */
package com.zenrario.iphoto.ui.activitys;

import android.os.Bundle;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.app.FragmentMaster;
import com.zenrario.iphoto.common.fragment.app.IMasterFragment;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.ui.base.BaseFrameActivity;
import com.zenrario.iphoto.ui.delegate.MainDelegate;
import com.zenrario.iphoto.ui.fragments.HomeFragment;
import com.zenrario.iphoto.util.Timber;
import com.avos.avoscloud.AVAnalytics;

public class MainActivity extends BaseFrameActivity<MainDelegate> {

    @Override
    protected Class<MainDelegate> getDelegateClass() {
        return MainDelegate.class;

    }

    @Override
    protected void bindEvenListener(Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);

        AVAnalytics.trackAppOpened(getIntent());

        FragmentMaster fragmentMaster = getFragmentMaster();
        // Registering before install lets the callbacks see the home fragment's first events.
        fragmentMaster.registerFragmentLifecycleCallbacks(mLifecycleCallbacks);
        fragmentMaster.install(R.id.container, new Request(HomeFragment.class), true);
    }

    /**
     * A field initializer, so it is set at construction, before bindEvenListener registers it.
     * Each override only logs the fragment with a padded tag, which keeps the log columns aligned.
     */
    private FragmentMaster.FragmentLifecycleCallbacks mLifecycleCallbacks = new FragmentMaster.SimpleFragmentLifecycleCallbacks() {

        @Override
        public void onFragmentResumed(IMasterFragment fragment) {
            Timber.d("[onResume]     " + fragment.toString());
        }

        @Override
        public void onFragmentActivated(IMasterFragment fragment) {
            Timber.d("[onActivated]  " + fragment.toString());
        }

        @Override
        public void onFragmentDeactivated(IMasterFragment fragment) {
            Timber.d("[onDeactivated]" + fragment.toString());
        }

        @Override
        public void onFragmentPaused(IMasterFragment fragment) {
            Timber.d("[onPaused]     " + fragment.toString());
        }
    };
}
