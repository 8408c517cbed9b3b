/*
 * Signs a user in with an email and password, and offers to create the account when sign-in fails
 * because the user does not exist. bindEvenListener binds the views and shows the help dialog on
 * first launch. It also wires three throttled click streams; the sign button validates both
 * fields, stores them in mEmail and mPass, then calls onSignIn. onSignIn and onJoin both read
 * those two fields, so onJoin only runs from the dialog a failed onSignIn opens. On success either
 * path opens MainActivity and finishes this screen; a quick double back press broadcasts a local
 * intent before exiting.
 */
package com.zenrario.iphoto.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.Patterns;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.base.BaseFrameActivity;
import com.zenrario.iphoto.ui.delegate.SignDelegate;
import com.zenrario.iphoto.ui.fragments.ForgetPassFragment;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.JumpUtils;
import com.zenrario.iphoto.util.Timber;
import com.avos.avoscloud.AVException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SignActivity extends BaseFrameActivity<SignDelegate> {

    @BindView(R.id.email_edit)
    AppCompatEditText mEmailEdit;

    @BindView(R.id.email_wrapper)
    TextInputLayout mEmailInput;

    @BindView(R.id.password_edit)
    AppCompatEditText mPasswordEdit;

    @BindView(R.id.password_wrapper)
    TextInputLayout mPasswordInput;

    @BindView(R.id.forget_password_button)
    AppCompatButton mForgetPassBtn;

    @BindView(R.id.do_sign)
    AppCompatButton mDoSignBtn;

    @BindView(R.id.help_btn)
    AppCompatImageButton mHelpBtn;

    /**
     * Milliseconds within which a second back press must follow the first for onBackPressed to
     * exit.
     */
    private static final int TIME_INTERVAL = 2000; // 设置两秒之后

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mBackPressed;

    /**
     * Trimmed input stored by the sign button's click handler just before onSignIn; onJoin reuses
     * it for both the sign-up and the follow-up sign-in.
     */
    private String mEmail;

    private String mPass;

    /**
     * Created in bindEvenListener and shared by onSignIn and onJoin.
     */
    private DataManager mDataManager;

    @Override
    protected void bindEvenListener(Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // The @BindView fields are filled from the delegate's root view rather than the window, so
        // none of them can be used before this call.
        ButterKnife.bind(this, viewDelegate.getRootView());

        // The stored flag defaults to false, so help shows on first launch; onShowHelp sets it to
        // true, so it does not show again on its own.
        if (!Hawk.get("IS_SHOW_HELP", false)) {
            onShowHelp();
        }

        mDataManager = new DataManager();

        // throttleFirst(1, SECONDS) passes the first click and drops the rest for one second, so a
        // double tap opens one dialog; bindUntilEvent(DESTROY) ends the stream with the activity.
        RxView.clicks(mForgetPassBtn).compose(bindUntilEvent(ActivityEvent.DESTROY)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                new ForgetPassFragment().show(getSupportFragmentManager(), ForgetPassFragment.class.getName());
            }
        });

        RxView.clicks(mHelpBtn).compose(bindUntilEvent(ActivityEvent.DESTROY)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onShowHelp();
            }
        });

        RxView.clicks(mDoSignBtn).compose(bindUntilEvent(ActivityEvent.DESTROY)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Both inputs are trimmed, so a password made only of spaces counts as empty.
                mEmail = mEmailEdit.getText().toString().trim();
                mPass = mPasswordEdit.getText().toString().trim();

                // Checks run in order and stop at the first failure: empty email, malformed email,
                // empty password, each moving focus to the field at fault. Only fully valid input
                // reaches onSignIn.
                if (TextUtils.isEmpty(mEmail)) {
                    mEmailInput.setError(getResources().getText(R.string.email_error));
                    mEmailEdit.requestFocus();
                } else if (!isValidEmail(mEmail)) {
                    mEmailInput.setError(getResources().getText(R.string.invalid_email_error));
                    mEmailEdit.requestFocus();
                } else if (TextUtils.isEmpty(mPass)) {
                    mPasswordInput.setError(getResources().getText(R.string.password_error));
                    mPasswordEdit.requestFocus();
                } else {
                    onSignIn();
                }

            }
        });
    }

    private void onSignIn() {
        // Shown before the request; each callback below dismisses it again.
        showHttpDialog();

        // The request runs on the IO scheduler and callbacks run on the main thread because they
        // touch views; the subscription ends when the activity is destroyed.
        mDataManager.onSignIn(mEmail, mPass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SubscriberCallBack<User>() {

            @Override
            public void onCompleted() {
                dismissHttpDialog();
            }

            @Override
            public void onSuccess(User user) {
                dismissHttpDialog();
                JumpUtils.openActivity(mDoSignBtn, MainActivity.class);
                // Finishing here means pressing back from MainActivity does not return to the
                // sign-in screen.
                supportFinishAfterTransition();
            }

            @Override
            public void onFailure(final Throwable e) {
                dismissHttpDialog();
                if (null != e) {
                    String errorStr = e.getMessage();
                    // The failure message is parsed as a JSON Error. Empty messages and those of
                    // two characters or fewer skip parsing and show the generic failure text;
                    // a message that is not JSON (e.g. a network error's) is shown as it is.
                    if (!TextUtils.isEmpty(errorStr) && errorStr.length() > 2) {
                        // Fully qualified because the simple name Error would refer to
                        // java.lang.Error.
                        com.zenrario.iphoto.data.model.Error error = null;
                        try {
                            // A JsonSyntaxException leaves error null, which sends the raw message
                            // to the snackbar below.
                            error = new Gson().fromJson(errorStr, com.zenrario.iphoto.data.model.Error.class);
                        } catch (JsonSyntaxException ignored) {
                        }
                        if (null == error) {
                            showSnackbar(mPasswordEdit, errorStr);
                            return;
                        }
                        // 211: the account does not exist yet, offer to create it
                        if (AVException.USER_DOESNOT_EXIST == error.getCode()) {
                            // The dialog cannot be cancelled, so the user must choose. "创建" runs
                            // onJoin with the same email and password. "重输" clears the password
                            // and moves focus to the email field.
                            new AlertDialog.Builder(SignActivity.this)
                                    .setCancelable(false)
                                    .setTitle("登陆异常")
                                    .setMessage("你所需登陆的账号不存在，请检查是否输入正确，或是否需要就当前账号进行创建？")
                                    .setNegativeButton("创建", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showHttpDialog();
                                            onJoin();
                                        }
                                    })
                                    .setNeutralButton("重输", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mEmailEdit.requestFocus();
                                            mPasswordEdit.setText("");
                                        }
                                    })
                                    .show();
                        } else {
                            // Concatenating with "" turns the error text into a String for the
                            // snackbar.
                            showSnackbar(mPasswordEdit, "" + error.getError());
                        }
                    } else {
                        showSnackbar(mPasswordEdit, "登陆失败，请稍后再试。");
                    }
                } else {
                    showSnackbar(mPasswordEdit, "登陆失败，请稍后再试。");
                }
            }
        });
    }

    /**
     * Creates the account, then signs in with the same credentials, passing the email as both of
     * the first two arguments to DataManager.onJoin.
     */
    private void onJoin() {
        showHttpDialog();
        mDataManager.onJoin(mEmail, mEmail, mPass).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(@NonNull User user) throws Exception {
                        Timber.e("=================doOnNext");
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<User, Flowable<User>>() {
                    @Override
                    public Flowable<User> apply(@NonNull User user) throws Exception {
                        return mDataManager.onSignIn(mEmail, mPass);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(@NonNull User user) throws Exception {
                        dismissHttpDialog();
                        JumpUtils.openActivity(mDoSignBtn, MainActivity.class);
                        supportFinishAfterTransition();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Failures from either the join or the follow-up sign-in arrive here;
                        // ErrorUtils.formatAVException turns the message into display text.
                        dismissHttpDialog();
                        showSnackbar(mPasswordEdit, ErrorUtils.formatAVException(e.getMessage()));
                    }
                });
    }

    private boolean isValidEmail(@NonNull CharSequence target) {
        // Null or empty input returns false before matching; matches() requires the whole text to
        // fit Android's email pattern, not just a part of it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void onShowHelp() {
        // The flag is stored before the dialog appears, so help is marked as seen even if the app
        // closes while it is open.
        Hawk.put("IS_SHOW_HELP", true);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("我们对登陆和注册进行了修改和优化，" + getString(R.string.nickname) + "已修改为非必填，且登陆和注册已合并，如果需要登陆的账号还未注册过" + getString(R.string.app_name) + "，我们将会提示是否需要进行注册操作。\n\n如有更多疑问可以直接点击“联系我们”")
                .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("联系我们", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The message/rfc822 type limits the chooser to apps that handle email
                        // messages; the body begins with the device details from getDeviceInfo.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sign Help");
                        intent.putExtra(Intent.EXTRA_TEXT, "\n" + getDeviceInfo());
                        startActivity(Intent.createChooser(intent, "Select email application."));
                    }
                })
                .show();
    }

    private String getDeviceInfo() {
        // Builds one newline-separated block of Build fields for the support email; the codename
        // line has no label.
        return "\nBootloader: " + Build.BOOTLOADER +
                "\nDevice: " + Build.DEVICE +
                "\nDisplay: " + Build.DISPLAY +
                "\nHardware: " + Build.HARDWARE +
                "\nManufacturer: " + Build.MANUFACTURER +
                "\nModel: " + Build.MODEL +
                "\nBrand: " + Build.BRAND +
                "\n" + Build.VERSION.CODENAME +
                "\n";
    }

    @Override
    protected Class<SignDelegate> getDelegateClass() {
        return SignDelegate.class;
    }

    // Requires a second back press within TIME_INTERVAL to exit
    @Override
    public void onBackPressed() {
        // Example: the first press at t=10000 with mBackPressed=0 gives 2000 > 10000, which is
        // false, so the hint shows and mBackPressed becomes 10000. A second press at 11500 gives
        // 12000 > 11500, so the app exits. A second press at 12500 instead shows the hint again
        // and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            // Receivers in this process registered for this action are told before the activity
            // exits.
            LocalBroadcastManager.getInstance(SignActivity.this).sendBroadcast(new Intent("com.zenrario.iphoto"));
            super.onBackPressed();
            return;
        } else {
            showSnackbar(mDoSignBtn, "Tap back button in order to exit");
        }
        mBackPressed = System.currentTimeMillis();
    }
}
