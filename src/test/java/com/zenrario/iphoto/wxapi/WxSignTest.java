/*
 * Tests WeChat sign-in. Without WeChat the sign sheet only shows a message, and WXEntryActivity,
 * started by an authorization answer built as the WeChat SDK builds it, turns a code into a
 * signed-in user. A local WeChatOAuthServer starts before each test and its address goes into the
 * wx.api system property; both are undone after. fromWeChat packs a SendAuth.Resp into the SDK's
 * message, lets the SDK start the activity and builds WXEntryActivity from that intent.
 */
package com.zenrario.iphoto.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.avos.avoscloud.AVUser;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import wechat.oauth.WeChatOAuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in. The WeChat app is not here; its authorization answer is sent as its SDK
 * sends it, and WeChat's server is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class WxSignTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    /**
     * A fresh server for each test; authorize issues the codes the entry screen exchanges.
     */
    private WeChatOAuthServer weChat;

    /** WeChat's server is the stand-in in stubs/, on this machine; the app's wx.api setting points at it. */
    @Before
    public void startWeChat() throws IOException {
        weChat = new WeChatOAuthServer();
        System.setProperty("wx.api", weChat.address());
    }

    @After
    public void stopWeChat() {
        // Clearing the property means no later test reads this server's address.
        System.clearProperty("wx.api");
        weChat.stop();
    }

    @Test
    public void wxButtonWithoutWeChatSaysSo() {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The started button opens the sign sheet, which is then found by its class name used as
        // tag.
        entrance.findViewById(R.id.started_btn).performClick();
        TestSupport.idle();
        EntranceActivity.SignBottomSheetDialog sheet = (EntranceActivity.SignBottomSheetDialog) entrance
                .getSupportFragmentManager().findFragmentByTag(EntranceActivity.SignBottomSheetDialog.class.getName());
        sheet.getDialog().findViewById(R.id.wx_sign_btn).performClick();
        TestSupport.idle();

        // Robolectric has no WeChat app installed, so the sheet shows this toast, is dismissed and
        // starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你的当前微信版本过低或未安装"));
        assertFalse(sheet.isAdded());
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void codeFromWeChatSignsItsUserIn() throws Exception {
        // Not from WeChat, or a cancelled authorization: the screen just closes.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        // A cancelled answer finishes the screen right after setup.
        assertTrue(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());

        // A code that WeChat never issued: the token request is refused.
        WXEntryActivity entry = fromWeChat(BaseResp.ErrCode.ERR_OK, "never-issued");
        // Waits until the screen finishes, which comes after the token request has been answered.
        TestSupport.waitFor(entry::isFinishing);
        assertFalse(Hawk.contains("ACCESS_TOKEN"));
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // authorize returns a fresh code for the WeChat user mei with this profile, which the
        // screen exchanges for tokens and user info.
        entry = fromWeChat(BaseResp.ErrCode.ERR_OK, weChat.authorize("mei", "Mei", "https://wx.example/mei.png", "Hangzhou", "China"));
        TestSupport.waitFor(entry::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // The stored user's nickname, avatar, city and country must come from WeChat's profile.
        User user = TestSupport.stored(AVUser.getCurrentUser(User.class));
        assertEquals(Arrays.asList("Mei", "https://wx.example/mei.png", "Hangzhou", "China"),
                Arrays.asList(user.getNickName(), user.getAvatar(), user.getCity(), user.getCountry()));
        // EXPIRES_IN is kept as the text the token answer gave.
        assertEquals("7200", Hawk.get("EXPIRES_IN"));
        for (String key : new String[]{"ACCESS_TOKEN", "REFRESH_TOKEN", "OPEN_ID"}) {
            assertFalse(Hawk.get(key, "").isEmpty());
        }

        // The same WeChat user again, with a new code: the same account.
        AVUser.logOut();
        entry = fromWeChat(BaseResp.ErrCode.ERR_OK, weChat.authorize("mei", "Mei", "https://wx.example/mei.png", "Hangzhou", "China"));
        TestSupport.waitFor(entry::isFinishing);
        assertEquals(user.getObjectId(), AVUser.getCurrentUser().getObjectId());
    }

    /** WXEntryActivity started by the intent the WeChat SDK builds for an authorization response. */
    private static WXEntryActivity fromWeChat(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        // Only errCode and code vary between calls; state is fixed.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "anonymous_state";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The response URI carries the app's WX_APP_ID.
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send returns true once it has started the target activity, which the application's
        // shadow then records.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The mark the WeChat app puts on what it sends back.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Built from that intent, so WXEntryActivity handles the response during setup.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
