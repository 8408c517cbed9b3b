// Stand-in for WeChat's OAuth server (its sns API), which can't be reached from here: a plain HTTP
// server on this machine's loopback address, on a free port, answering the four POST forms that the
// app's DataManager sends. authorize() plays the WeChat app's part: a WeChat user agrees, a one-time
// code comes out. Codes, tokens and openids are made, kept and checked by this server.
package wechat.oauth;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatOAuthServer {

    /** Seconds an access token lives. */
    public static final long EXPIRES_IN = 7200;

    private final HttpServer server;
    private final Map<String, String> openids = new HashMap<>();        // WeChat account -> openid
    private final Map<String, JSONObject> profiles = new HashMap<>();   // openid -> profile
    private final Map<String, String> codes = new HashMap<>();          // unused code -> openid
    private final Map<String, String> refreshTokens = new HashMap<>();  // refresh token -> openid
    private final Map<String, String> accessTokens = new HashMap<>();   // access token -> openid
    private final Map<String, Long> expiries = new HashMap<>();         // access token -> end, ms

    public WeChatOAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/", this::handle);
        server.start();
    }

    /** The server's address, scheme, host and port, for the app's WeChat API setting. */
    public String address() {
        InetSocketAddress at = server.getAddress();
        return "http://" + at.getAddress().getHostAddress() + ":" + at.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The WeChat user account agrees to sign in with this profile; gives the one-time code. */
    public synchronized String authorize(String account, String nickname, String headimgurl, String city,
                                         String country) {
        String openid = openids.get(account);
        if (openid == null) {
            openid = newId();
            openids.put(account, openid);
        }
        JSONObject profile = new JSONObject();
        profile.put("openid", openid);
        profile.put("nickname", nickname);
        profile.put("headimgurl", headimgurl);
        profile.put("city", city);
        profile.put("country", country);
        profiles.put(openid, profile);
        String code = newId();
        codes.put(code, openid);
        return code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        synchronized (this) {
            if (path.equals("/sns/oauth2/access_token") && "authorization_code".equals(form.get("grant_type"))) {
                String openid = codes.remove(String.valueOf(form.get("code")));
                answer = openid == null ? error(40029, "invalid code") : tokens(openid, newId());
            } else if (path.equals("/sns/oauth2/access_token") && "refresh_token".equals(form.get("grant_type"))) {
                String refreshToken = String.valueOf(form.get("refresh_token"));
                String openid = refreshTokens.get(refreshToken);
                answer = openid == null ? error(40030, "invalid refresh_token") : tokens(openid, refreshToken);
            } else if (path.equals("/sns/auth")) {
                answer = live(form) ? error(0, "ok") : error(40001, "invalid access_token");
            } else if (path.equals("/sns/userinfo")) {
                answer = live(form) ? profiles.get(form.get("openid")) : error(40001, "invalid access_token");
            } else {
                answer = error(40066, "invalid url");
            }
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A new access token for openid, with the refresh token that goes with it. */
    private JSONObject tokens(String openid, String refreshToken) {
        String accessToken = newId();
        accessTokens.put(accessToken, openid);
        expiries.put(accessToken, System.currentTimeMillis() + EXPIRES_IN * 1000);
        refreshTokens.put(refreshToken, openid);
        JSONObject answer = new JSONObject();
        answer.put("access_token", accessToken);
        answer.put("expires_in", EXPIRES_IN);
        answer.put("refresh_token", refreshToken);
        answer.put("openid", openid);
        return answer;
    }

    /** Whether the form's access token was issued for its openid and has not expired. */
    private boolean live(Map<String, String> form) {
        String token = form.get("access_token");
        String openid = form.get("openid");
        return openid != null && openid.equals(accessTokens.get(token))
                && System.currentTimeMillis() < expiries.get(token);
    }

    private static JSONObject error(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
