/*
 * Base class for a fragment screen run by the activity's FragmentMaster. onCreateView creates the
 * delegate, applies the theme from the Configuration annotation if there is one, and returns the
 * delegate's root view. The fragment keeps the Request it was started with and the result it will
 * hand back. Starting another screen and finishing this one both go through FragmentMaster, so the
 * host activity must implement IMasterActivity.
 */
package com.zenrario.iphoto.common.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.FragmentMaster;
import com.zenrario.iphoto.common.fragment.app.IMasterActivity;
import com.zenrario.iphoto.common.fragment.app.IMasterFragment;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.common.view.IDelegate;

/**
 * Fragment presenter: a screen of the activity's FragmentMaster, showing the views of a delegate
 * of getDelegateClass(). bindEvenListener runs once the view exists, before the body of a
 * subclass's onActivityCreated.
 */
public abstract class FragmentPresenter<T extends IDelegate> extends RxFragment implements IMasterFragment {

    // Null when the delegate could not be made; the fragment then has no view.
    protected T viewDelegate;
    private Request mRequest;
    /**
     * Until setResult is called, finishing reports RESULT_CANCELED with null data, and that
     * includes the default back press.
     */
    private int mResultCode = Activity.RESULT_CANCELED;
    private Request mResultData;
    /**
     * Set before FragmentMaster removes the fragment and never cleared, so it stays true once
     * finish has been called.
     */
    private boolean mFinishing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Needs an accessible no-argument constructor; on failure the method returns null and
            // the fragment has no view.
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            return null;
        }
        Configuration configuration = getClass().getAnnotation(Configuration.class);
        // A theme of -1 keeps the activity's theme; any other value wraps the inflater so the
        // delegate's views are inflated with that theme.
        if (configuration != null && configuration.theme() != -1) {
            inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), configuration.theme()));
        }
        viewDelegate.create(inflater, container, savedInstanceState);
        viewDelegate.initWidget();
        return viewDelegate.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindEvenListener(savedInstanceState);
    }

    // Shown again when the screen above it closes: its toolbar becomes the action bar again.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // FragmentMaster shows the fragment below when the top one finishes; only then, with a
        // toolbar present, does the action bar change.
        Toolbar toolbar = hidden || viewDelegate == null ? null : viewDelegate.getToolbar();
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
    }

    protected abstract Class<T> getDelegateClass();

    protected void bindEvenListener(Bundle savedInstanceState) {
    }

    private FragmentMaster getFragmentMaster() {
        // Throws ClassCastException if the host activity does not implement IMasterActivity.
        return ((IMasterActivity) getActivity()).getFragmentMaster();
    }

    public void startFragment(Request request) {
        // A request code of -1 sets no target fragment, so the started screen's result reaches no
        // one.
        getFragmentMaster().startFragment(this, request, -1);
    }

    /**
     * Use a requestCode of 0 or more; a negative code is treated like startFragment and no result
     * comes back.
     */
    public void startFragmentForResult(Request request, int requestCode) {
        getFragmentMaster().startFragment(this, request, requestCode);
    }

    @Override
    public void setRequest(Request request) {
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }

    // Handed to the starter's onFragmentResult when this fragment finishes.
    public void setResult(int resultCode, Request data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    public void finish() {
        mFinishing = true;
        // If this is the only fragment left, FragmentMaster finishes the activity and no result is
        // delivered.
        getFragmentMaster().finish(this, mResultCode, mResultData);
    }

    public boolean isFinishing() {
        return mFinishing;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with whatever result was last set.
        finish();
    }

    protected void setSoftInputMode(int mode) {
        // Changes the soft input mode for the whole activity window, so it also affects the other
        // screens; it needs the fragment to be attached.
        getActivity().getWindow().setSoftInputMode(mode);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
