/*
 * Shows the about screen: the layout comes from AboutDelegate, whose root view is used to bind the
 * toolbar, which is then made the activity's action bar and given a fixed title.
 */
package com.zenrario.iphoto.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.AboutDelegate;

/**
 * @ 关于应用界面
 */
@Configuration(theme = R.style.BaseTheme)
public class AboutFragment extends BaseFragment<AboutDelegate> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Binding needs the delegate's root view, so it has to run after the delegate has built
        // its layout; mToolbar is null until then.
        ButterKnife.bind(this, viewDelegate.getRootView());
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle("About");
    }

    @Override
    protected Class<AboutDelegate> getDelegateClass() {
        return AboutDelegate.class;
    }
}
