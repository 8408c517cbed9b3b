/*
 * Runs the entry screen: a user who already has an AVUser session goes straight to MainActivity,
 * and anyone else gets a start button that opens a bottom sheet offering WeChat or email sign-in.
 * The WeChat path reads tokens cached in Hawk. With none cached, it sends a SendAuth request to
 * the WeChat app. With tokens cached, it checks them through DataManager and logs in to the
 * backend with AVUser.loginWithAuthData. If the check fails, it refreshes the token, stores the
 * new values and logs in, or falls back to a fresh SendAuth request. A ProgressDialog held by the
 * sheet covers the network steps, and the callbacks that end each branch close it.
 */
package com.zenrario.iphoto.ui.activitys;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.ui.base.BaseFrameActivity;
import com.zenrario.iphoto.ui.delegate.EntranceDelegate;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.JumpUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.wxapi.WXEntryActivity;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * com.zenrario.iphoto.ui.activitys.EntranceActivity
 *
 * @function 主页入口
 */
public class EntranceActivity extends BaseFrameActivity<EntranceDelegate> {

    /**
     * Bound by ButterKnife in bindEvenListener, so it is null before that call and must not be
     * used earlier.
     */
    @BindView(R.id.started_btn)
    AppCompatButton mStartedBtn;

    /**
     * Gives the BaseFrameActivity base the delegate type for this screen; the viewDelegate used
     * below is of this type.
     */
    @Override
    protected Class<EntranceDelegate> getDelegateClass() {
        return EntranceDelegate.class;
    }

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Binds mStartedBtn against the delegate's root view; this has to happen before the click
        // stream below reads the button.
        ButterKnife.bind(this, viewDelegate.getRootView());

        // With a live session the sign-in UI is skipped entirely: MainActivity starts, this
        // activity finishes, and no click listener is ever installed.
        if (AVUser.getCurrentUser() != null) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishes after any running transition instead of at once, and takes the entry screen
            // out of the task.
            supportFinishAfterTransition();

        } else {
            // 全透明尝试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // FLAG_TRANSLUCENT_STATUS exists only from KitKat, hence the version check around
                // it.
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // The subscription is disposed when the activity is destroyed. throttleFirst passes
            // only the first click in each one-second window, so two taps 300 ms apart open one
            // bottom sheet, not two.
            RxView.clicks(mStartedBtn)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The class name is used as the fragment tag.
                            SignBottomSheetDialog.newInstance().show(getSupportFragmentManager(), SignBottomSheetDialog.class.getName());
                        }
                    });
        }
    }

    /**
     * Static so the fragment manager can recreate it without a reference to the outer activity.
     * Its views, the WeChat API object and the progress dialog are all set up lazily, in
     * setupDialog and signToWx.
     */
    public static class SignBottomSheetDialog extends BottomSheetDialogFragment implements View
            .OnClickListener {

        private AppCompatButton mWxSignBtn;
        private AppCompatButton mEmailSignBtn;
        private View mContentView;
        private ViewTreeObserver.OnGlobalLayoutListener mListener;

        /**
         * Created anew on every WeChat click and reused by the refresh callback in the same flow.
         */
        private IWXAPI mIWXAPI;
        private DataManager mDataManager;
        /**
         * Null until showHttpDialog first runs; isShowing and dismissHttpDialog both allow for
         * that.
         */
        private ProgressDialog mHttpDialog;

        /**
         * A freshly constructed fragment has no arguments, so an empty Bundle is attached here.
         */
        public static SignBottomSheetDialog newInstance() {
            SignBottomSheetDialog dialog = new SignBottomSheetDialog();
            Bundle args = dialog.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Builds the content view by hand, wires both buttons to onClick, and registers a layout
         * listener that runs once to size and place the sheet.
         */
        @Override
        public void setupDialog(final Dialog dialog, int style) {
            super.setupDialog(dialog, style);
            mDataManager = new DataManager();
            mContentView = View.inflate(getContext(), R.layout.sign_dialog_content, null);
            dialog.setContentView(mContentView);
            mWxSignBtn = (AppCompatButton) mContentView.findViewById(R.id.wx_sign_btn);
            mEmailSignBtn = (AppCompatButton) mContentView.findViewById(R.id.email_sign_btn);
            mWxSignBtn.setOnClickListener(this);
            mEmailSignBtn.setOnClickListener(this);
            // The content's measured height is known only after a layout pass. Setting it as the
            // peek height makes the sheet open showing all of its content. The parent is also
            // pinned to top-centre gravity.
            mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View parent = (View) mContentView.getParent();
                    BottomSheetBehavior.from(parent).setPeekHeight(mContentView.getMeasuredHeight());
                    ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // Removing itself keeps the listener from running again on every later layout
                    // pass. The non-deprecated remove method exists only from API 16, so older
                    // versions use the old name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        removeGlobalLayoutListener();

                    } else {
                        removeGlobalLayoutListenerCompat();
                    }
                }
            };
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        }

        /**
         * TargetApi only silences the lint check; the caller guards the call with the version
         * test.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void removeGlobalLayoutListener() {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        }

        private void removeGlobalLayoutListenerCompat() {
            mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(mListener);
        }

        /**
         * Each button starts its action and then closes the sheet. dismissAllowingStateLoss closes
         * it even if the fragment state has already been saved.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.wx_sign_btn:
                    signToWx();
                    dismissAllowingStateLoss();
                    break;
                case R.id.email_sign_btn:
                    startActivity(new Intent(getActivity(), SignActivity.class));
                    dismissAllowingStateLoss();
                    break;
            }
        }

        /**
         * Picks one of three WeChat sign-in routes from the cached tokens, or shows a toast when
         * the WeChat API level is too low.
         */
        private void signToWx() {

            // The last argument asks the WeChat SDK to check the app signature.
            mIWXAPI = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), WXEntryActivity.WX_APP_ID, true);

            // This is the API level that the installed WeChat supports; it is compared with the
            // threshold just below.
            int wxSdkVersion = mIWXAPI.getWXAppSupportAPI();

            // minimum WeChat API level required for login
            if (wxSdkVersion >= 0x21020001) {
                showHttpDialog();
                // Hawk returns the given default for missing keys, so an absent token reads as
                // empty and the isEmpty test sends the user to full authorization.
                final String accessToken = Hawk.get("ACCESS_TOKEN", "");
                final String openid = Hawk.get("OPEN_ID", "");
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid)) {
                    // Hands off to the WeChat app with a userinfo-scope SendAuth request. No
                    // network call is made here, so the progress dialog shown above closes
                    // straight away.
                    mIWXAPI.registerApp(WXEntryActivity.WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "anonymous_state";
                    mIWXAPI.sendReq(req);
                    dismissHttpDialog();

                } else {
                    // Checks the cached token against the server on an io thread. Callbacks come
                    // back on the main thread because they touch views and dialogs.
                    mDataManager
                            .wxAuthToken(accessToken, openid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberCallBack<String>() {
                                @Override
                                public void onCompleted() {
                                    // The check completes while the login or refresh it started
                                    // may still run; each of those closes the progress dialog.
                                }

                                @Override
                                public void onSuccess(String s) {
                                    // Only an errcode of exactly "0" counts as valid. A response
                                    // with no errcode gives null, and TextUtils.equals(null, "0")
                                    // is false, so it goes to the refresh path.
                                    JSONObject jsonObject = JSON.parseObject(s);
                                    String errcode = jsonObject.getString("errcode");
                                    if (TextUtils.equals(errcode, "0")) {
                                        // The check's response is not used for expiry, so the
                                        // stored EXPIRES_IN value is passed instead.
                                        AVUser.AVThirdPartyUserAuth auth = new AVUser
                                                .AVThirdPartyUserAuth(accessToken,
                                                Hawk.get("EXPIRES_IN", ""), "weixin", openid);

                                        AVUser.loginWithAuthData(auth, new LogInCallback<AVUser>() {
                                            @Override
                                            public void done(AVUser user, AVException e) {
                                                dismissHttpDialog();
                                                if (e == null) {
                                                    // The app moves on only when login succeeds. On
                                                    // failure the server's error is shown in a toast.
                                                    JumpUtils.openActivity(mContentView, MainActivity.class);
                                                    dismissAllowingStateLoss();

                                                } else {
                                                    e.printStackTrace();
                                                    Toast.makeText(mContentView.getContext(), ErrorUtils.formatAVException(e), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });

                                    } else {
                                        // The cached token was rejected, so a new one is requested
                                        // with the stored refresh token.
                                        mDataManager
                                                .wxRefreshToken(Hawk.get("REFRESH_TOKEN", ""))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SubscriberCallBack<String>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        // This can run before the login callback below,
                                                        // which also dismisses. The second call finds the
                                                        // dialog not showing and does nothing.
                                                        dismissHttpDialog();
                                                    }

                                                    @Override
                                                    public void onSuccess(String s) {
                                                        JSONObject jsonObject = JSON.parseObject(s);
                                                        // The presence of access_token is the success test
                                                        // for the refresh. Without it, the flow restarts
                                                        // full WeChat authorization.
                                                        if (jsonObject.containsKey("access_token")) {

                                                            // These locals shadow the outer accessToken and
                                                            // openid, so the login below uses the refreshed
                                                            // values.
                                                            final String accessToken = jsonObject.getString("access_token");
                                                            final String refreshToken = jsonObject.getString("refresh_token");
                                                            final String openid = jsonObject.getString("openid");
                                                            final String expiresIn = jsonObject.getString("expires_in");
                                                            // All four values are saved so the next sign-in
                                                            // checks the new token instead of the old one.
                                                            Hawk.put("ACCESS_TOKEN", accessToken);
                                                            Hawk.put("REFRESH_TOKEN", refreshToken);
                                                            Hawk.put("EXPIRES_IN", expiresIn);
                                                            Hawk.put("OPEN_ID", openid);

                                                            AVUser.AVThirdPartyUserAuth auth = new AVUser
                                                                    .AVThirdPartyUserAuth(accessToken,
                                                                    expiresIn, "weixin", openid);

                                                            AVUser.loginWithAuthData(auth, new LogInCallback<AVUser>() {
                                                                @Override
                                                                public void done(AVUser user,
                                                                                 AVException e) {
                                                                    dismissHttpDialog();
                                                                    if (e == null) {
                                                                        JumpUtils.openActivity(mContentView, MainActivity.class);
                                                                        dismissAllowingStateLoss();

                                                                    } else {
                                                                        e.printStackTrace();
                                                                        Toast.makeText(mContentView.getContext(), ErrorUtils.formatAVException(e), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });

                                                        } else {
                                                            // Same authorization request as the no-cache branch
                                                            // above.
                                                            mIWXAPI.registerApp(WXEntryActivity.WX_APP_ID);
                                                            SendAuth.Req req = new SendAuth.Req();
                                                            req.scope = "snsapi_userinfo";
                                                            req.state = "anonymous_state";
                                                            mIWXAPI.sendReq(req);
                                                            dismissHttpDialog();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable e) {
                                                        // Only logs and closes the dialog; the user sees no
                                                        // message.
                                                        Timber.e(e);
                                                        dismissHttpDialog();
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    Timber.e(e);
                                    dismissHttpDialog();
                                }
                            });
                }
            } else {
                // Appends the reported API level in hex to the message, so a value of 0 appears as
                // "0".
                Toast.makeText(getActivity(), "你的当前微信版本过低或未安装，请安装或更新后再试 " +
                        Integer.toHexString(wxSdkVersion), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Does nothing while a dialog is already showing; otherwise it creates a new spinner
         * dialog that outside touches cannot close.
         */
        public void showHttpDialog() {
            if (!isShowing()) {
                mHttpDialog = new ProgressDialog(getActivity());
                mHttpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mHttpDialog.setIndeterminate(true);
                mHttpDialog.setMessage(getString(R.string.loading));
                mHttpDialog.setCanceledOnTouchOutside(false);
                mHttpDialog.show();
            }
        }

        /**
         * Calling this before any dialog exists, or after one has closed, does nothing.
         */
        public void dismissHttpDialog() {
            if (isShowing() && null != mHttpDialog) {
                mHttpDialog.dismiss();
            }
        }

        /**
         * False when no dialog has been created yet.
         */
        public boolean isShowing() {
            return mHttpDialog != null && mHttpDialog.isShowing();
        }
    }
}
