/*
 * Contract for an object that builds and exposes a screen: create gets the inflater, container and
 * saved state, and getters return the root view, toolbar and a menu id.
 */
package com.zenrario.iphoto.common.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IDelegate {

    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void initWidget();

    Toolbar getToolbar();

    int getOptionsMenuId();

    View getRootView();

}
