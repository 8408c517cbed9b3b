package com.zenrario.iphoto.common.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrario.iphoto.R;

/**
 * A screen's views: inflates getRootLayoutId() and gives the root view.
 */
public abstract class AppDelegate implements IDelegate {

    private View rootView;

    public abstract int getRootLayoutId();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    @Override
    public void initWidget() {
    }

    // The view with id toolbar, or null when the layout has none (or it is not attached).
    @Override
    public Toolbar getToolbar() {
        return (Toolbar) rootView.findViewById(R.id.toolbar);
    }

    // 0: no menu of its own; the screens inflate their menus themselves.
    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
