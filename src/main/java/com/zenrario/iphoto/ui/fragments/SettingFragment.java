/*
 * Builds the settings screen: it binds the buttons, installs the toolbar as the activity's action
 * bar and hooks each button to one action. Every tap stream goes through clicks, which ties it to
 * the view's lifetime and drops repeat taps within a second. Subscriptions therefore end with the
 * view, and a double tap starts one action. Sign-out logs the user out, broadcasts an app-wide
 * exit and starts the entrance screen in a fresh task.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.SettingDelegate;
import com.avos.avoscloud.AVUser;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.bugly.beta.Beta;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Settings: contact, evaluate, version check, about and sign out.
 */
@Configuration(theme = R.style.BaseTheme)
public class SettingFragment extends BaseFragment<SettingDelegate> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.contact_btn)
    AppCompatButton mContactBtn;
    @BindView(R.id.evaluate_btn)
    AppCompatButton mEvaluateBtn;
    @BindView(R.id.version_btn)
    AppCompatButton mVersionBtn;
    @BindView(R.id.exit_btn)
    AppCompatButton mExitBtn;
    @BindView(R.id.about_btn)
    AppCompatButton mAboutBtn;

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Binding happens here, after super, and the lambdas below read the fields it fills; a
        // missing id makes this call throw.
        ButterKnife.bind(this, viewDelegate.getRootView());
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        clicks(mContactBtn).subscribe(o -> {
            // Same mail form as SignActivity's help
            Intent intent = new Intent(Intent.ACTION_SEND);
            // This MIME type narrows the chooser to mail apps, and the body carries the device
            // model and Android release.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, "\n\nModel: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + "\n");
            startActivity(Intent.createChooser(intent, "Select email application."));
        });
        clicks(mEvaluateBtn).subscribe(o -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getActivity().getPackageName()))));
        clicks(mVersionBtn).subscribe(o -> Beta.checkUpgrade());
        clicks(mAboutBtn).subscribe(o -> startFragment(new Request(AboutFragment.class)));
        clicks(mExitBtn).subscribe(o -> {
            // Signs out the way ChangePassFragment does after a password change
            AVUser.logOut();
            Intent intent = new Intent();
            intent.setAction("com.zenrario.iphoto.ExitApplication");
            getActivity().sendBroadcast(intent);
            Intent intent2 = new Intent(getActivity(), EntranceActivity.class);
            // Clearing the task removes every activity below, so back cannot return to a signed-in
            // screen.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);
        });
    }

    /**
     * Taps on the view, one per second, until the view is destroyed.
     */
    private Observable<Object> clicks(View view) {
        return RxView.clicks(view)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS);
    }

    @Override
    protected Class<SettingDelegate> getDelegateClass() {
        return SettingDelegate.class;
    }
}
