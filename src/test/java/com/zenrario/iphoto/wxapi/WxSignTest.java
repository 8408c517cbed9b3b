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
import com.zenrario.iphoto.ui.activitys.EntranceActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: WeChat sign-in, as far as it goes without the WeChat app and server. Requests are sent
 * through a proxy on a closed local port, so none leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class WxSignTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    private final ProxySelector system = ProxySelector.getDefault();

    @After
    public void restoreProxy() {
        ProxySelector.setDefault(system);
    }

    @Test
    public void wxButtonWithoutWeChatSaysSo() {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.findViewById(R.id.started_btn).performClick();
        TestSupport.idle();
        EntranceActivity.SignBottomSheetDialog sheet = (EntranceActivity.SignBottomSheetDialog) entrance
                .getSupportFragmentManager().findFragmentByTag(EntranceActivity.SignBottomSheetDialog.class.getName());
        sheet.getDialog().findViewById(R.id.wx_sign_btn).performClick();
        TestSupport.idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你的当前微信版本过低或未安装"));
        assertFalse(sheet.isAdded());
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void codeFromWeChatAsksForTokensAndClosesWithoutNetwork() throws Exception {
        final List<URI> asked = new CopyOnWriteArrayList<>();
        final InetSocketAddress nowhere;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            nowhere = new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort());
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The proxy's own socket goes straight to the closed port.
                if ("socket".equals(uri.getScheme())) return Collections.singletonList(Proxy.NO_PROXY);
                asked.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });

        // Not from WeChat, or a cancelled authorization: the screen just closes.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertTrue(asked.isEmpty());

        WXEntryActivity entry = fromWeChat(BaseResp.ErrCode.ERR_OK, "auth-code");
        // The token request fails on an OkHttp thread.
        TestSupport.waitFor(entry::isFinishing);
        assertEquals("https://api.weixin.qq.com/", asked.get(0).toString());
        assertTrue(entry.isFinishing());
        assertFalse(Hawk.contains("ACCESS_TOKEN"));
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    /** WXEntryActivity started by the intent the WeChat SDK builds for an authorization response. */
    private static WXEntryActivity fromWeChat(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "anonymous_state";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The mark the WeChat app puts on what it sends back.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
