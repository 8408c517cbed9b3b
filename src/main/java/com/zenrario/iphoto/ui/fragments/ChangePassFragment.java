/*
 * A cancelable dialog in which the signed-in user changes their password. onCreateView removes the
 * title, sets the background and binds the fields, and onActivityCreated subscribes to button
 * taps, which are checked locally before any request is made. A valid change goes to
 * updatePasswordInBackground while the form shows a loading state. On success a confirm dialog
 * logs the user out, broadcasts an exit action and restarts at EntranceActivity in a cleared task;
 * on failure a Snackbar is shown.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.util.ErrorUtils;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.jakewharton.rxbinding2.view.RxView;
import com.kennyc.view.MultiStateView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @文件描述: 修改密码dialog
 */
public class ChangePassFragment extends RxAppCompatDialogFragment {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and must not be read before it
     * runs.
     */
    @BindView(R.id.old_pass_edit)
    AppCompatEditText mOldPassEdit;
    @BindView(R.id.old_pass_wrapper)
    TextInputLayout mOldPassWrapper;
    @BindView(R.id.new_pass_edit)
    AppCompatEditText mNewPassEdit;
    @BindView(R.id.new_pass_wrapper)
    TextInputLayout mNewPassWrapper;
    @BindView(R.id.modify_button)
    AppCompatButton mModifyButton;
    /**
     * Switched to loading while the password request runs and back to content when its callback
     * returns, whatever the outcome.
     */
    @BindView(R.id.multistate_view)
    MultiStateView mMultistateView;

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume, keyed by the class name, so each visible
        // span is recorded.
        AVAnalytics.onFragmentEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelling the dialog does not stop a request already sent, which is why the update
        // callback checks isAdded.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null){
            // Width is the screen width minus 80 pixels, e.g. 1080 gives 1000, and height follows
            // the content; it is applied after super.onStart, once the dialog window exists.
            getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - 80, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null){
            // requestFeature has to run before any content is placed in the window, so it is done
            // here, before the dialog receives this view.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.background_color)));
        }
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_change_pass, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clicks stop being delivered once the view is destroyed, and throttleFirst keeps only the
        // first tap in each second, so a double tap 300 ms apart sends one request.
        RxView.clicks(mModifyButton)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Both inputs are trimmed, so a field holding only spaces counts as empty.
                        final String oldPass = mOldPassEdit.getText().toString().trim();
                        final String newPass = mNewPassEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(oldPass)){
                            mOldPassWrapper.setError(getResources().getText(R.string.oldpass_error));
                            mOldPassEdit.requestFocus();
                        }else if (TextUtils.isEmpty(newPass) || newPass.length() < 6){
                           mNewPassWrapper.setError(getResources().getText(R.string.newpass_error));
                            mNewPassEdit.requestFocus();
                        }else {
                            // Identical passwords skip the request; the dialog closes and a toast
                            // says no change is needed.
                            if (TextUtils.equals(oldPass, newPass)){
                                dismissAllowingStateLoss();
                                Toast.makeText(getActivity(), "你的密码似乎不需要修改！", Toast.LENGTH_SHORT).show();
                            }else {
                                mMultistateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                                AVUser.getCurrentUser(User.class).updatePasswordInBackground(oldPass, newPass, new UpdatePasswordCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        // The user may have closed the dialog while the request
                                        // ran; then nothing is left to show the reply on.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // A null exception means the update succeeded.
                                        if (e == null){
                                            // 修改成功，退出应用并返回登录页面
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(getString(R.string.modify_password_success))
                                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                            // 关闭改变密码的fragment
                                                            dismissAllowingStateLoss();
                                                            // 退出应用
                                                            AVUser.logOut(); // 清除缓存用户对象
                                                            // Broadcasts the exit action to any receivers
                                                            // listening for it, then starts EntranceActivity
                                                            // with NEW_TASK and CLEAR_TASK so it becomes the
                                                            // only activity in a fresh task and Back does not
                                                            // return here.
                                                            Intent intent = new Intent();
                                                            intent.setAction("com.zenrario.iphoto.ExitApplication");
                                                            getActivity().sendBroadcast(intent);
                                                            Intent intent2 = new Intent(getActivity(), EntranceActivity.class);
                                                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent2);
                                                        }
                                                    }).show();
                                        }else {
                                            // The server message is reformatted by ErrorUtils and
                                            // shown on a long Snackbar anchored to the button; the
                                            // fields stay filled so the user can retry.
                                            Snackbar.make(mModifyButton, ErrorUtils.formatAVException(e.getMessage()) , Snackbar.LENGTH_LONG).show() ;
                                        }
                                        // Runs after both outcomes, so the form is visible again
                                        // under the success dialog or next to the error.
                                        mMultistateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                    }
                                });

                            }

                        }
                    }
                });
    }


}
