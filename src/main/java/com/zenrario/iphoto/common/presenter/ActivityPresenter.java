/*
 * Base activity that builds its screen from a view delegate: onCreate creates the delegate,
 * inflates its root with no parent, sets it as the content view, then runs initWidget and finally
 * the bindEvenListener hook. Subclasses can therefore reach the delegate's views in
 * bindEvenListener. The activity also owns a FragmentMaster and lets it take back presses first.
 */
package com.zenrario.iphoto.common.presenter;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zenrario.iphoto.common.fragment.app.FragmentMaster;
import com.zenrario.iphoto.common.fragment.app.IMasterActivity;
import com.zenrario.iphoto.common.view.IDelegate;

/**
 * Activity presenter: shows the views of a delegate of getDelegateClass(), then binds its events.
 */
public abstract class ActivityPresenter<T extends IDelegate> extends RxAppCompatActivity implements IMasterActivity {

    protected T viewDelegate;
    private FragmentMaster mFragmentMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The delegate class needs an accessible no-argument constructor; if it has none,
            // activity creation fails with a RuntimeException.
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        bindEvenListener(savedInstanceState);
    }

    protected abstract Class<T> getDelegateClass();

    protected void bindEvenListener(Bundle savedInstanceState) {
    }

    // Made on first use.
    @Override
    public FragmentMaster getFragmentMaster() {
        if (mFragmentMaster == null) {
            mFragmentMaster = new FragmentMaster(this);
        }
        return mFragmentMaster;
    }

    // The top fragment takes the back press first.
    @Override
    public void onBackPressed() {
        // If no FragmentMaster was ever made, or it holds no fragments, the default back handling
        // finishes the activity.
        if (mFragmentMaster == null || !mFragmentMaster.dispatchBackPressed()) {
            super.onBackPressed();
        }
    }
}
