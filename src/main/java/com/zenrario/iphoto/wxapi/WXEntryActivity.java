/*
 * Runs WeChat's sign-in callback to its end. onCreate and onNewIntent pass the intent to the SDK,
 * which calls back onReq or onResp. A successful SendAuth response that carries a code starts two
 * chained requests, each run on an io thread and observed on the main thread: the code is
 * exchanged for tokens, which are stored in Hawk, and then the profile is fetched and the backend
 * sign-in is made with those tokens as third-party auth data. Every path ends in finish(): a
 * request from WeChat, an error code, a reply without access_token, a failed request or a failed
 * sign-in. Only a successful sign-in opens MainActivity first.
 */
package com.zenrario.iphoto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;
import com.zenrario.iphoto.util.Timber;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * WeChat's callback screen. An authorization code is turned into tokens, kept in Hawk under the
 * keys EntranceActivity reads, and used to sign in; anything else just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI mIWXAPI;
    private DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One DataManager per screen, used by both onAccessToken and onUserInfo.
        mDataManager = new DataManager();
        mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // An intent the SDK does not take gets no callback, so the screen closes here.
        if (!mIWXAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback when the activity is reused.
        setIntent(intent);
        if (!mIWXAPI.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests sent from WeChat to this app are not acted on, so the screen simply closes.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a sign-in response that succeeded and carries a non-empty code continues. A cancel,
        // a denial or any other response type closes the screen.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && !TextUtils.isEmpty(((SendAuth.Resp) baseResp).code)) {
            onAccessToken(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * Exchanges the code for tokens and stores them as EntranceActivity's refresh path does.
     */
    private void onAccessToken(String code) {
        // The exchange runs on an io thread, and the callbacks run on the main thread, where they
        // write Hawk and call finish().
        mDataManager
                .wxAccessToken(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // An error body has no access_token, so nothing is stored and the screen
                        // closes.
                        if (jsonObject.containsKey("access_token")) {
                            final String accessToken = jsonObject.getString("access_token");
                            final String openid = jsonObject.getString("openid");
                            final String expiresIn = jsonObject.getString("expires_in");
                            // The tokens are stored before the profile request, so they stay in
                            // Hawk even if a later step fails.
                            Hawk.put("ACCESS_TOKEN", accessToken);
                            Hawk.put("REFRESH_TOKEN", jsonObject.getString("refresh_token"));
                            Hawk.put("EXPIRES_IN", expiresIn);
                            Hawk.put("OPEN_ID", openid);
                            onUserInfo(accessToken, expiresIn, openid);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Timber.e(e);
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Takes the WeChat profile, then signs in with the auth data as EntranceActivity does.
     */
    private void onUserInfo(final String accessToken, final String expiresIn, final String openid) {
        mDataManager
                .wxUserInfo(accessToken, openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        final JSONObject info = JSON.parseObject(s);
                        // Built from the token, expiry string and openid just stored, with
                        // "weixin" as the platform name.
                        AVUser.AVThirdPartyUserAuth auth = new AVUser
                                .AVThirdPartyUserAuth(accessToken, expiresIn, "weixin", openid);
                        AVUser.loginWithAuthData(auth, new LogInCallback<AVUser>() {
                            @Override
                            public void done(AVUser avUser, AVException e) {
                                // On a sign-in error the stack trace is printed and the screen
                                // closes without opening MainActivity.
                                if (e == null) {
                                    User user = AVUser.getCurrentUser(User.class);
                                    // A first sign-in has no nickname yet: the profile fills it.
                                    if (TextUtils.isEmpty(user.getNickName())) {
                                        user.setNickName(info.getString("nickname"));
                                        user.setAvatar(info.getString("headimgurl"));
                                        user.setCity(info.getString("city"));
                                        user.setCountry(info.getString("country"));
                                        // saveInBackground does not wait, so MainActivity is
                                        // started right away, possibly before the profile fields
                                        // are saved.
                                        user.saveInBackground();
                                    }
                                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                                } else {
                                    e.printStackTrace();
                                }
                                // Reached on both outcomes, so the callback screen never stays
                                // open after the sign-in callback.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Timber.e(e);
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
