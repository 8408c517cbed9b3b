/*
 * Dialog for a forgotten password. onCreateView removes the title, sets the background, inflates
 * the layout and binds the fields. onActivityCreated listens for taps on the button, checks the
 * email, then asks the AVOS cloud service to send a reset mail. It shows a loading state until the
 * answer comes. Success shows a confirmation that closes both dialogs, and failure shows a
 * snackbar with the server's error.
 */
package com.zenrario.iphoto.ui.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.util.ErrorUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestPasswordResetCallback;
import com.jakewharton.rxbinding2.view.RxView;
import com.kennyc.view.MultiStateView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

import java.util.concurrent.TimeUnit;

/**
 * Forgotten password dialog: asks the server to mail a password reset link.
 */
public class ForgetPassFragment extends RxAppCompatDialogFragment {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView; a missing id makes the bind
     * throw.
     */
    @BindView(R.id.email_edit)
    AppCompatEditText mEmailEdit;
    @BindView(R.id.email_wrapper)
    TextInputLayout mEmailWrapper;
    @BindView(R.id.forget_button)
    AppCompatButton mForgetButton;
    @BindView(R.id.multistate_view)
    MultiStateView mMultistateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and, by the dialog's default, an outside tap dismiss it.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized here because the dialog's window is shown after super.onStart; on a 1080 px wide
        // screen the dialog is 1000 px wide.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Same size as ChangePassFragment: screen width minus 80 px, wrapped height.
            getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - 80, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // requestFeature must come before the dialog gets its content, which happens after
            // onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.background_color)));
        }
        View view = inflater.inflate(R.layout.fragment_forget_pass, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clicks stop with the view's destruction. throttleFirst drops taps within one second of
        // the last one accepted, so a double tap sends one request.
        RxView.clicks(mForgetButton)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Trimmed, so an input of only spaces counts as empty.
                    final String email = mEmailEdit.getText().toString().trim();
                    // Empty input and a badly formed address get different messages, and both
                    // return focus to the field.
                    if (TextUtils.isEmpty(email)) {
                        mEmailWrapper.setError(getResources().getText(R.string.email_error));
                        mEmailEdit.requestFocus();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        mEmailWrapper.setError(getResources().getText(R.string.invalid_email_error));
                        mEmailEdit.requestFocus();
                    } else {
                        // Clears any earlier error before the request starts.
                        mEmailWrapper.setError(null);
                        // The loading state stays until the reset callback arrives.
                        mMultistateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        AVUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
                            @Override
                            public void done(AVException e) {
                                // Leaves the loading state whatever the outcome.
                                mMultistateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                if (e == null) {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.reset_mail_sent))
                                            .setNeutralButton(getString(R.string.confirm), (dialogInterface, i) -> {
                                                dialogInterface.dismiss();
                                                // Allows state loss, since the answer may arrive
                                                // after the activity has saved its state.
                                                dismissAllowingStateLoss();
                                            }).show();
                                } else {
                                    // The exception message holds the server's JSON error body,
                                    // which ErrorUtils turns into readable text.
                                    Snackbar.make(mForgetButton, ErrorUtils.formatAVException(e.getMessage()), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
    }
}
