// Stand-in for the LeanCloud SDK's AVUser (not served here): accounts, log-in, the current user, password
// change and follow records, all kept in the local store (AVOSCloud) instead of the LeanCloud server.
package com.avos.avoscloud;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AVUser extends AVObject {

    static AVUser current;
    private String password;

    public AVUser() {
    }

    protected AVUser(Parcel in) {
        super(in);
    }

    public static void alwaysUseSubUserClass(Class<? extends AVUser> c) {
        CLASSES.put("_User", c);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Usernames are unique; the password is kept only as a hash. */
    @Override
    void beforeStore(JSONObject rec) throws AVException {
        if (dirty.contains("username") && findUser("username", getUsername(), objectId) != null) {
            throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
        }
        if (password != null) {
            rec.put("password", hash(password));
            password = null;
        }
    }

    private static JSONObject findUser(String key, String value, String exceptId) {
        for (JSONObject rec : AVOSCloud.all("_User")) {
            if (value != null && value.equals(rec.getString(key)) && !rec.getString("objectId").equals(exceptId)) {
                return rec;
            }
        }
        return null;
    }

    private static String hash(String password) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setCurrent(AVUser user) {
        current = user;
        JSONObject c = new JSONObject();
        c.put("id", user.objectId);
        AVOSCloud.store("_CurrentUser", "current", c);
    }

    /** Creates the account and makes it the current user. */
    public void signUpInBackground(final SignUpCallback callback) {
        // Sign-up is done on the calling thread before this returns, unlike the SDK's background
        // request; only the callback is posted.
        final AVException e = AVOSCloud.attempt(() -> {
            save();
            setCurrent(this);
        });
        AVOSCloud.post(() -> callback.done(e));
    }

    @SuppressWarnings("unchecked")
    public static <T extends AVUser> void logInInBackground(final String username, final String password,
                                                            final LogInCallback<T> callback, final Class<T> clazz) {
        final AVUser[] user = new AVUser[1];
        final AVException e = AVOSCloud.attempt(() -> {
            JSONObject rec = findUser("username", username, null);
            if (rec == null) {
                throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
            }
            if (!hash(password).equals(rec.getString("password"))) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            }
            try {
                user[0] = (AVUser) clazz.newInstance().fill(rec);
            } catch (ReflectiveOperationException x) {
                throw new RuntimeException(x);
            }
            setCurrent(user[0]);
        });
        AVOSCloud.post(() -> callback.done((T) user[0], e));
    }

    /** Logs in the user that holds this platform's user id, making one on first use. */
    @SuppressWarnings("unchecked")
    public static <T extends AVUser> void loginWithAuthData(final AVThirdPartyUserAuth auth, final LogInCallback<T> callback) {
        final AVUser[] user = new AVUser[1];
        final AVException e = AVOSCloud.attempt(() -> {
            synchronized (AVOSCloud.class) {
                for (JSONObject rec : AVOSCloud.all("_User")) {
                    JSONObject authData = rec.getJSONObject("authData");
                    JSONObject platform = authData == null ? null : authData.getJSONObject(auth.snsType);
                    if (platform != null && auth.userId.equals(platform.getString("uid"))) {
                        user[0] = (AVUser) create("_User").fill(rec);
                    }
                }
                if (user[0] == null) {
                    user[0] = (AVUser) create("_User");
                    user[0].setUsername(AVOSCloud.newId());
                    user[0].save();
                }
                JSONObject platform = new JSONObject();
                platform.put("access_token", auth.accessToken);
                platform.put("expires_in", auth.expiredAt);
                platform.put("uid", auth.userId);
                JSONObject authData = new JSONObject();
                authData.put(auth.snsType, platform);
                JSONObject rec = AVOSCloud.load("_User", user[0].objectId);
                rec.put("authData", authData);
                AVOSCloud.store("_User", user[0].objectId, rec);
                setCurrent(user[0]);
            }
        });
        AVOSCloud.post(() -> callback.done((T) user[0], e));
    }

    public static AVUser getCurrentUser() {
        return getCurrentUser(AVUser.class);
    }

    /** The logged-in user, read back from the store after a restart, until logOut. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends AVUser> T getCurrentUser(Class<T> clazz) {
        // The clazz argument only types the result in this stub: the user is built by
        // create("_User"), so it has the class registered through alwaysUseSubUserClass, or AVUser
        // otherwise. The SDK instead returns an instance of clazz.
        if (current == null) {
            JSONObject c = AVOSCloud.load("_CurrentUser", "current");
            JSONObject rec = c == null ? null : AVOSCloud.load("_User", c.getString("id"));
            if (rec != null) current = (AVUser) create("_User").fill(rec);
        }
        return (T) current;
    }

    public static synchronized void logOut() {
        current = null;
        AVOSCloud.delete("_CurrentUser", "current");
    }

    public void updatePasswordInBackground(final String oldPassword, final String newPassword,
                                           final UpdatePasswordCallback callback) {
        final AVException e = AVOSCloud.attempt(() -> {
            synchronized (AVOSCloud.class) {
                JSONObject rec = AVOSCloud.load("_User", objectId);
                if (rec == null) throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
                if (!hash(oldPassword).equals(rec.getString("password"))) {
                    throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
                }
                rec.put("password", hash(newPassword));
                AVOSCloud.store("_User", objectId, rec);
            }
        });
        AVOSCloud.post(() -> callback.done(e));
    }

    /** Succeeds for a registered email (no mail leaves the device here); 205 otherwise. */
    public static void requestPasswordResetInBackground(final String email, final RequestPasswordResetCallback callback) {
        final AVException e = AVOSCloud.attempt(() -> {
            if (findUser("email", email, null) == null) {
                throw new AVException(AVException.USER_WITH_EMAIL_NOT_FOUND, "No user is registered with this email.");
            }
        });
        AVOSCloud.post(() -> callback.done(e));
    }

    /** Adds a _Follower record {user: the followed, follower: this user}; 137 if it exists. */
    public void followInBackground(final String userObjectId, final FollowCallback callback) {
        final AVObject[] record = new AVObject[1];
        final AVException e = AVOSCloud.attempt(() -> {
            synchronized (AVOSCloud.class) {
                if (!followRecords(userObjectId).isEmpty()) {
                    throw new AVException(AVException.DUPLICATE_VALUE, "A unique field was given a value that is already taken.");
                }
                record[0] = new AVObject("_Follower");
                record[0].put("user", pointer(userObjectId));
                record[0].put("follower", this);
                record[0].save();
            }
        });
        AVOSCloud.post(() -> callback.done(record[0], e));
    }

    public void unfollowInBackground(final String userObjectId, final FollowCallback callback) {
        synchronized (AVOSCloud.class) {
            for (AVObject record : followRecords(userObjectId)) AVOSCloud.delete("_Follower", record.objectId);
        }
        AVOSCloud.post(() -> callback.done(null, null));
    }

    private List<AVObject> followRecords(String userObjectId) {
        return new AVQuery<>("_Follower").whereEqualTo("user", pointer(userObjectId)).whereEqualTo("follower", this).find();
    }

    private static AVObject pointer(String userObjectId) {
        AVObject user = create("_User");
        user.objectId = userObjectId;
        return user;
    }

    /** Queries the _Follower records of a user; the results are the follower users. */
    public static <T extends AVUser> AVQuery<T> followerQuery(String userObjectId, Class<T> clazz) {
        AVQuery<T> query = new AVQuery<>("_Follower");
        query.whereEqualTo("user", pointer(userObjectId));
        query.include("follower");
        query.pick = "follower";
        return query;
    }

    public static class AVThirdPartyUserAuth {
        final String accessToken;
        final String expiredAt;
        final String snsType;
        final String userId;

        public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType, String userId) {
            this.accessToken = accessToken;
            this.expiredAt = expiredAt;
            this.snsType = snsType;
            this.userId = userId;
        }
    }
}
