/*
 * Wraps each backend call the app makes in a single-use RxJava Flowable. WeChat OAuth requests go
 * out over OkHttp as form POSTs and yield the raw response JSON, while photo, comment and user
 * reads and writes go through LeanCloud's AVQuery, AVUser, AVFile and save calls. Every public
 * method builds its request inside Flowable.create, so nothing is sent until a subscriber arrives,
 * and each subscription sends a fresh request. The callback of the underlying library is bridged
 * to the emitter, with success passed to onNext and failure to onError. List queries share one
 * paging scheme (a skip offset used only when loadMore is set, and a page size from
 * CookieUtils.HTTP_CURRENT_PAGE), and every photo and comment list is limited to rows whose
 * ShowAuth equals 1.
 */
package com.zenrario.iphoto.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenrario.iphoto.data.model.Comment;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.util.CookieUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.wxapi.WXEntryActivity;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DataManager {

    /**
     * A WeChat API URL: the path on WeChat's own address, or on the one that the system property
     * wx.api names (a run points it at the stand-in in stubs/).
     */
    private static String wxApi(String path) {
        // The path is appended directly to the base with no separator, so callers pass it with a
        // leading slash, as in "/sns/auth".
        return System.getProperty("wx.api", "https://api.weixin.qq.com") + path;
    }

    /**
     * 通过code加上AppID和AppSecret换取access_token，返回微信接口的原始JSON。
     */
    public Flowable<String> wxAccessToken(@NonNull final String code) {
        // Exchanges a one-time OAuth code for tokens: the form carries the app ID, the app secret,
        // the code and grant_type authorization_code. The body is emitted unparsed, so the caller
        // must read the token fields out of the JSON itself.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {
                String url = wxApi("/sns/oauth2/access_token");
                // A new OkHttpClient is built on each subscription, so no connection pool or
                // client settings carry over between calls.
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBodyPost = new FormBody.Builder().add("appid", WXEntryActivity.WX_APP_ID)
                        .add("secret", WXEntryActivity.WX_APP_SECRET).add("code", code)
                        .add("grant_type", "authorization_code").build();
                Request requestPost = new Request.Builder().url(url).post(requestBodyPost).build();
                // enqueue returns at once and runs the callback on an OkHttp worker thread, so the
                // item reaches subscribers on that thread rather than on the main thread chosen by
                // subscribeOn, unless the caller adds observeOn.
                okHttpClient.newCall(requestPost).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body into memory and closes it, so no
                            // explicit close is needed on this branch.
                            String json = response.body().string();
                            emitter.onNext(json);
                        } else {
                            // Any non-2xx status becomes an error carrying only the HTTP reason
                            // phrase, and the body is dropped by the close below; concatenating
                            // with "" turns a null phrase into the text "null" rather than a null
                            // message.
                            emitter.onError(new Throwable("" + response.message()));
                            response.close();
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用refresh_token请求新的access_token，返回微信接口的原始JSON。
     */
    public Flowable<String> wxRefreshToken(@NonNull final String token) {
        // Posts to the same endpoint as wxAccessToken but with grant_type refresh_token, the app
        // ID and the token only; unlike the code exchange, no secret is included in the form.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {
                String url = wxApi("/sns/oauth2/access_token");
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBodyPost = new FormBody.Builder().add("appid", WXEntryActivity.WX_APP_ID)
                        .add("refresh_token", token).add("grant_type", "refresh_token").build();
                Request requestPost = new Request.Builder().url(url).post(requestBodyPost).build();
                // Failures split as in wxAccessToken: transport errors arrive in onFailure, and
                // HTTP error statuses arrive in the else branch below.
                okHttpClient.newCall(requestPost).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            emitter.onNext(json);
                        } else {
                            emitter.onError(new Throwable("" + response.message()));
                            response.close();
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 校验access_token对该openid是否仍然有效，返回微信接口的原始JSON。
     */
    public Flowable<String> wxAuthToken(@NonNull final String token, @NonNull final String openid) {
        // Posts the token and openid to the auth endpoint. Unlike the other three WeChat calls,
        // both callbacks here end with onComplete, so a successful subscriber also receives a
        // completion signal after the JSON item.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {
                String url = wxApi("/sns/auth");
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBodyPost = new FormBody.Builder().add("access_token", token).add("openid", openid)
                        .build();
                Request requestPost = new Request.Builder().url(url).post(requestBodyPost).build();
                okHttpClient.newCall(requestPost).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            emitter.onNext(json);
                        } else {
                            emitter.onError(new Throwable("" + response.message()));
                            response.close();
                        }
                        // Runs after both branches; once onError has fired, the emitter is already
                        // terminated, so this call only has an effect on the success path.
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过access_token和openid获取微信用户信息，返回微信接口的原始JSON。
     */
    public Flowable<String> wxUserInfo(@NonNull final String token, @NonNull final String openid) {
        // Uses the same token and openid form as wxAuthToken but a different endpoint, so the
        // emitted JSON is the profile response rather than a validity result.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {
                String url = wxApi("/sns/userinfo");
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBodyPost = new FormBody.Builder().add("access_token", token).add("openid", openid)
                        .build();
                Request requestPost = new Request.Builder().url(url).post(requestBodyPost).build();
                // Same callback contract as wxAccessToken: a single onNext with the body on
                // success, or onError with the reason phrase otherwise.
                okHttpClient.newCall(requestPost).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            emitter.onNext(json);
                        } else {
                            emitter.onError(new Throwable("" + response.message()));
                            response.close();
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of the visible photo feed, newest first by createdAt, with the poster and
     * likers embedded in each result.
     */
    public Flowable<List<IPhotos>> fetchAllIPhotos(final boolean loadMore, final int skipCount) {
        return Flowable.create(new FlowableOnSubscribe<List<IPhotos>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<IPhotos>> emitter) throws Exception {
                // skip stays 0 unless loadMore is set. For example, loadMore false with skipCount
                // 40 restarts at the newest row, while loadMore true with skipCount 40 skips the
                // first 40. skipCount must therefore equal the number of rows already loaded for
                // pages to follow on without gaps or repeats.
                int skip = 0;
                if (loadMore) {
                    skip = skipCount;
                }
                AVQuery<IPhotos> iPhotosQuery = AVQuery.getQuery(IPhotos.class);
                // NETWORK_ELSE_CACHE asks the server first and falls back to the locally cached
                // result of the same query when the request fails, so an offline page can still
                // show earlier data.
                iPhotosQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                iPhotosQuery.orderByDescending("createdAt");
                // include embeds the JPEGPAVUser pointer and the Likers array as full objects in
                // each result, so callers can read poster and liker fields without a further
                // fetch.
                iPhotosQuery.include("JPEGPAVUser");
                iPhotosQuery.include("Likers");
                // The page size is the shared CookieUtils.HTTP_CURRENT_PAGE, and setSkip takes the
                // offset computed above; together they select a window of at most one page,
                // starting after the skipped rows.
                iPhotosQuery.setLimit(CookieUtils.HTTP_CURRENT_PAGE);
                iPhotosQuery.setSkip(skip);
                iPhotosQuery.whereEqualTo("ShowAuth", 1);
                iPhotosQuery.findInBackground(new FindCallback<IPhotos>() {
                    @Override
                    public void done(List<IPhotos> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param key        文件名(全文搜索)
     * @param keyStr     标签（类似cate，不过可以有多个，仍然模糊搜索）
     * @param searchType 根据首页新增的几个tag来个sql查询
     */
    public Flowable<List<IPhotos>> fetchAllData(final String key, final String keyStr, final int searchType, final boolean loadMore, final int skipCount) {
        // Picks the filter from searchType. Value 1 matches keyStr against Labels or JPEGPType; 2,
        // 3, 4 and 6 match SubmitAddress equal to the number as text; 5 keeps rows whose
        // SubmitAddress is none of those four; any other value searches by keyStr and, when key is
        // non-empty, also by Content. Every branch is ANDed with the ShowAuth 1 filter before
        // paging, ordering and includes are applied.
        return Flowable.create(new FlowableOnSubscribe<List<IPhotos>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<IPhotos>> emitter) throws Exception {
                int skip = 0;
                if (loadMore) {
                    skip = skipCount;
                }
                AVQuery<IPhotos> iPhotosQuery;
                Timber.e("============SearchType：" + searchType);
                AVQuery<IPhotos> isOpenQuery = AVQuery.getQuery(IPhotos.class);
                isOpenQuery.whereEqualTo("ShowAuth", 1);
                if (searchType == 1) {
                    AVQuery<IPhotos> labelNameQuery = AVQuery.getQuery(IPhotos.class);
                    // whereContains matches keyStr as a substring, while whereEqualTo needs
                    // JPEGPType to equal keyStr exactly, so a shorter keyStr can still hit Labels
                    // but not JPEGPType.
                    labelNameQuery.whereContains("Labels", keyStr);
                    AVQuery<IPhotos> JPEGTypeQuery = AVQuery.getQuery(IPhotos.class);
                    JPEGTypeQuery.whereEqualTo("JPEGPType", keyStr);
                    // OR lets a row qualify through either field, and the AND with isOpenQuery
                    // then keeps only rows with ShowAuth 1.
                    AVQuery<IPhotos> keyQuery = AVQuery.or(Arrays.asList(labelNameQuery, JPEGTypeQuery));
                    iPhotosQuery = AVQuery.and(Arrays.asList(isOpenQuery, keyQuery));
                } else if (searchType == 2 || searchType == 3 || searchType == 4 || searchType == 6) {
                    AVQuery<IPhotos> SubmitAddressQuery = AVQuery.getQuery(IPhotos.class);
                    // String.valueOf compares against the text form, so searchType 3 looks for
                    // SubmitAddress "3"; rows must hold SubmitAddress as a string for these
                    // conditions to match.
                    SubmitAddressQuery.whereEqualTo("SubmitAddress", String.valueOf(searchType));
                    iPhotosQuery = AVQuery.and(Arrays.asList(isOpenQuery, SubmitAddressQuery));
                } else if (searchType == 5) {
                    // Four not-equal conditions ANDed together exclude "2", "3", "4" and "6", so
                    // searchType 5 returns the visible rows that none of the single-address
                    // searches above would return.
                    AVQuery<IPhotos> SubmitAddressQuery1 = AVQuery.getQuery(IPhotos.class);
                    SubmitAddressQuery1.whereNotEqualTo("SubmitAddress", String.valueOf(2));
                    AVQuery<IPhotos> SubmitAddressQuery2 = AVQuery.getQuery(IPhotos.class);
                    SubmitAddressQuery2.whereNotEqualTo("SubmitAddress", String.valueOf(3));
                    AVQuery<IPhotos> SubmitAddressQuery3 = AVQuery.getQuery(IPhotos.class);
                    SubmitAddressQuery3.whereNotEqualTo("SubmitAddress", String.valueOf(4));
                    AVQuery<IPhotos> SubmitAddressQuery4 = AVQuery.getQuery(IPhotos.class);
                    SubmitAddressQuery4.whereNotEqualTo("SubmitAddress", String.valueOf(6));
                    iPhotosQuery = AVQuery.and(Arrays.asList(isOpenQuery, SubmitAddressQuery1, SubmitAddressQuery2, SubmitAddressQuery3, SubmitAddressQuery4));
                } else {
                    // With a non-empty key, Content is searched for key while Labels and JPEGPType
                    // are still searched for keyStr, so the two arguments can differ, and a match
                    // in any one of the three fields is enough.
                    if (!TextUtils.isEmpty(key)) {
                        AVQuery<IPhotos> contentQuery = AVQuery.getQuery(IPhotos.class);
                        contentQuery.whereContains("Content", key);
                        AVQuery<IPhotos> labelsQuery = AVQuery.getQuery(IPhotos.class);
                        labelsQuery.whereContains("Labels", keyStr);
                        AVQuery<IPhotos> JPEGPTypeQuery = AVQuery.getQuery(IPhotos.class);
                        JPEGPTypeQuery.whereEqualTo("JPEGPType", keyStr);
                        AVQuery<IPhotos> keyQuery = AVQuery.or(Arrays.asList(contentQuery, labelsQuery, JPEGPTypeQuery));
                        iPhotosQuery = AVQuery.and(Arrays.asList(isOpenQuery, keyQuery));
                    } else {
                        AVQuery<IPhotos> labelsQuery = AVQuery.getQuery(IPhotos.class);
                        labelsQuery.whereContains("Labels", keyStr);
                        AVQuery<IPhotos> JPEGPTypeQuery = AVQuery.getQuery(IPhotos.class);
                        JPEGPTypeQuery.whereEqualTo("JPEGPType", keyStr);
                        AVQuery<IPhotos> keyQuery = AVQuery.or(Arrays.asList(labelsQuery, JPEGPTypeQuery));
                        iPhotosQuery = AVQuery.and(Arrays.asList(isOpenQuery, keyQuery));
                    }
                }
                // These settings go on the combined query built by whichever branch ran, so page
                // size, offset and sort order do not depend on searchType.
                iPhotosQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                iPhotosQuery.orderByDescending("createdAt");
                iPhotosQuery.include("JPEGPAVUser");
                iPhotosQuery.include("Likers");
                iPhotosQuery.setLimit(CookieUtils.HTTP_CURRENT_PAGE);
                iPhotosQuery.setSkip(skip);
                // Same callback contract as fetchAllIPhotos, except that the error message is
                // passed to Timber.e before onError.
                iPhotosQuery.findInBackground(new FindCallback<IPhotos>() {
                    @Override
                    public void done(List<IPhotos> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            Timber.e(e.getMessage() + "There was an error retrieving the shots");
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registers a new account with the email as both username and email, then emits the same User
     * instance once signUpInBackground succeeds. The profile defaults set below are sent with the
     * credentials in that one sign-up request.
     */
    public Flowable<User> onJoin(final String nickname, final String email, final String pass) {
        return Flowable.create(new FlowableOnSubscribe<User>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<User> emitter) throws Exception {
                final User user = new User();
                user.setUsername(email);
                user.setPassword(pass);
                user.setEmail(email);
                //fall back to the email when no nick name is given
                if (TextUtils.isEmpty(nickname)) {
                    user.setNickName(email);
                } else {
                    user.setNickName(nickname);
                }
                //init set default city
                user.setCity("Beijing");
                //init set default country
                user.setCountry("China");
                //init set default uploaded photo count
                user.setPhotoCount(0);
                //init set default follower count
                user.setFansCount(0);
                //init set default liked photo count
                user.setLikePhotoCount(0);
                //init set default follow count
                user.setFollowCount(0);
                //init set default summary
                user.setSummary("");
                //init set default location
                user.setLocation("Beijing");
                //init set default JPEGP user flag
                user.setJPEGPUser(false);
                // On success, the emitted user is the object configured above; on failure, onError
                // carries the AVException from the sign-up.
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(user);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs in with the email as the username, matching how onJoin stores it. Passing User.class
     * makes the callback receive the app's User subclass rather than a plain AVUser.
     */
    public Flowable<User> onSignIn(final String email, final String pass) {
        return Flowable.create(new FlowableOnSubscribe<User>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<User> emitter) throws Exception {
                // A successful login also makes this user the SDK's current user, which
                // onSaveLikes and fetchFollowByUser later read through AVUser.getCurrentUser.
                AVUser.logInInBackground(email, pass, new LogInCallback<User>() {
                    @Override
                    public void done(User user, AVException e) {
                        if (e == null) {
                            emitter.onNext(user);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                }, User.class);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets one of two flags on the photo depending on isMeCollection, saves the photo and emits
     * true on success. Only the chosen flag is written, and it is always set to true, never
     * cleared here.
     */
    public Flowable<Boolean> onSaveLikeState(final boolean isMeCollection, final IPhotos item) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Boolean> emitter) throws Exception {
                if (isMeCollection) {
                    item.setLikedMine(true);
                } else {
                    item.setLikedOther(true);
                }
                // With fetchWhenSave set, the save writes the server's current values back into
                // item, so the in-memory photo matches the stored one after the callback.
                item.setFetchWhenSave(true);
                item.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(true);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the signed-in user to the photo's Likers and saves it. A save is made, and a value
     * emitted, only when that user is not already in the list; otherwise the photo is left
     * untouched.
     */
    public Flowable<Boolean> onSaveLikes(final IPhotos item) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Boolean> emitter) throws Exception {
                List<User> likeUsers;
                // A null Likers field becomes an empty list, so the membership test and add below
                // always have a list to work on.
                if (null != item.getLikers()) {
                    likeUsers = item.getLikers();
                } else {
                    likeUsers = new ArrayList<>();
                }
                User meUser = AVUser.getCurrentUser(User.class);
                Timber.e("=======meUser：" + meUser);
                Timber.e("=======likeUsers：" + likeUsers);
                // This membership test decides the whole flow: only a user who is not yet present
                // is added and saved.
                boolean contains = likeUsers.contains(meUser);
                Timber.e("=======contains：" + contains);
                if (!contains) {
                    likeUsers.add(meUser);
                    // setLikers writes the grown list back before saving, so the save sends the
                    // full list; for example, two existing likers plus the current user gives
                    // three.
                    item.setLikers(likeUsers);
                    item.setFetchWhenSave(true);
                    item.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            Timber.e("=======done：" + e);
                            if (null == e) {
                                emitter.onNext(true);
                            } else {
                                emitter.onError(e);
                            }
                            emitter.onComplete();
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of visible photos whose Labels contain tag. Only JPEGPAVUser is included
     * here, unlike the main feed, so any Likers entries are not embedded as full objects.
     */
    public Flowable<List<IPhotos>> fetchTagIPhotos(final String tag, final boolean loadMore, final int skipCount) {
        return Flowable.create(new FlowableOnSubscribe<List<IPhotos>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<IPhotos>> emitter) throws Exception {
                int skip = 0;
                if (loadMore) {
                    skip = skipCount;
                }
                AVQuery<IPhotos> isOpenQuery = AVQuery.getQuery(IPhotos.class);
                isOpenQuery.whereEqualTo("ShowAuth", 1);
                AVQuery<IPhotos> cateQuery = AVQuery.getQuery(IPhotos.class);
                cateQuery.whereContains("Labels", tag);
                AVQuery<IPhotos> query = AVQuery.and(Arrays.asList(isOpenQuery, cateQuery));
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                // Sorting by updatedAt means any later save to a photo, such as a like or a
                // comment-count increment, moves it toward the top of this list. The feeds above
                // sort by createdAt and so keep their order.
                query.orderByDescending("updatedAt");
                query.include("JPEGPAVUser");
                query.setLimit(CookieUtils.HTTP_CURRENT_PAGE);
                query.setSkip(skip);
                query.findInBackground(new FindCallback<IPhotos>() {
                    @Override
                    public void done(List<IPhotos> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            Timber.e(e.getMessage() + "There was an error retrieving the shots");
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of visible comments that point at the given photo, newest update first, with
     * both CommentUser and ReplyUser embedded.
     */
    public Flowable<List<Comment>> fetchComments(final IPhotos iPhotos, final boolean loadMore, final int skipCount) {
        return Flowable.create(new FlowableOnSubscribe<List<Comment>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<Comment>> emitter) throws Exception {
                int skip = 0;
                if (loadMore) {
                    skip = skipCount;
                }

                AVQuery<Comment> isOpenQuery = AVQuery.getQuery(Comment.class);
                isOpenQuery.whereEqualTo("ShowAuth", 1);
                AVQuery<Comment> photoQuery = AVQuery.getQuery(Comment.class);
                // Comparing the IPhotos column to an object matches rows whose pointer references
                // that photo's objectId, so iPhotos must already have been saved.
                photoQuery.whereEqualTo("IPhotos", iPhotos);
                AVQuery<Comment> query = AVQuery.and(Arrays.asList(isOpenQuery, photoQuery));
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                query.orderByDescending("updatedAt");
                query.include("CommentUser");
                query.include("ReplyUser");
                query.setLimit(CookieUtils.HTTP_CURRENT_PAGE);
                query.setSkip(skip);
                query.findInBackground(new FindCallback<Comment>() {
                    @Override
                    public void done(List<Comment> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one photo by objectId with its poster and likers embedded. Unlike the list queries,
     * no ShowAuth condition is applied here.
     */
    public Flowable<IPhotos> fetchPhotoById(final String objectId) {
        return Flowable.create(new FlowableOnSubscribe<IPhotos>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<IPhotos> emitter) throws Exception {
                AVQuery<IPhotos> query = AVQuery.getQuery(IPhotos.class);
                query.whereEqualTo("objectId", objectId);
                query.include("JPEGPAVUser");
                query.include("Likers");
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                // getFirstInBackground returns at most one row, and because objectId identifies a
                // single record, that row is the requested photo.
                query.getFirstInBackground(new GetCallback<IPhotos>() {
                    @Override
                    public void done(IPhotos iPhotos, AVException e) {
                        if (e == null) {
                            emitter.onNext(iPhotos);
                        } else {
                            Timber.e(e.getMessage() + "There was an error retrieving the shots");
                            emitter.onError(e);
                        }

                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of visible photos whose JPEGPAVUser pointer references user, newest update
     * first, with the same skip rule as fetchAllIPhotos.
     */
    public Flowable<List<IPhotos>> fetchPhotosByUser(@NonNull final User user, final boolean loadMore, final int skipCount) {
        return Flowable.create(new FlowableOnSubscribe<List<IPhotos>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<IPhotos>> emitter) throws Exception {
                int skip = 0;
                if (loadMore) {
                    skip = skipCount;
                }
                AVQuery<IPhotos> isOpenQuery = AVQuery.getQuery(IPhotos.class);
                isOpenQuery.whereEqualTo("ShowAuth", 1);
                AVQuery<IPhotos> iPhotosQuery = AVQuery.getQuery(IPhotos.class);
                iPhotosQuery.whereEqualTo("JPEGPAVUser", user);
                AVQuery<IPhotos> query = AVQuery.and(Arrays.asList(isOpenQuery, iPhotosQuery));
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                query.orderByDescending("updatedAt");
                query.include("JPEGPAVUser");
                query.setLimit(CookieUtils.HTTP_CURRENT_PAGE);
                query.setSkip(skip);
                query.findInBackground(new FindCallback<IPhotos>() {
                    @Override
                    public void done(List<IPhotos> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            Timber.e(e.getMessage() + "There was an error retrieving the shots");
                            emitter.onError(e);
                        }

                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<List<User>> fetchFollowByUser(final String objectId) {
        return Flowable.create(new FlowableOnSubscribe<List<User>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<User>> emitter) throws Exception {
                // followerQuery lists the follower relations of the user with objectId. The added
                // condition narrows them to the rows whose follower is the signed-in user, so a
                // non-empty result means the current user follows that user.
                AVQuery<User> followerQuery = AVUser.followerQuery(objectId, User.class);
                followerQuery.whereEqualTo("follower", AVUser.getCurrentUser());
                followerQuery.findInBackground(new FindCallback<User>() {
                    @Override
                    public void done(List<User> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            Timber.e(e.getMessage() + "There was an error retrieving the shots");
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of visible photos whose Likers array holds user: equality on an array column
     * matches rows where any element equals the value. Poster and likers are embedded, and rows
     * are sorted newest update first.
     */
    public Flowable<List<IPhotos>> fetchLikes(final User user, final boolean loadMore, final int skipCount) {
        return Flowable.create(new FlowableOnSubscribe<List<IPhotos>>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<List<IPhotos>> emitter) throws Exception {
                int skip = 0;
                if (loadMore) {
                    skip = skipCount;
                }
                AVQuery<IPhotos> isOpenQuery = AVQuery.getQuery(IPhotos.class);
                isOpenQuery.whereEqualTo("ShowAuth", 1);
                AVQuery<IPhotos> likersQuery = AVQuery.getQuery(IPhotos.class);
                likersQuery.whereEqualTo("Likers", user);
                AVQuery<IPhotos> query = AVQuery.and(Arrays.asList(isOpenQuery, likersQuery));
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                query.orderByDescending("updatedAt");
                query.include("JPEGPAVUser");
                query.include("Likers");
                query.setLimit(CookieUtils.HTTP_CURRENT_PAGE);
                query.setSkip(skip);
                query.findInBackground(new FindCallback<IPhotos>() {
                    @Override
                    public void done(List<IPhotos> list, AVException e) {
                        if (e == null) {
                            emitter.onNext(list);
                        } else {
                            Timber.e(e.getMessage() + "There was an error retrieving the shots");
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves pending changes on user and emits the same instance. fetchWhenSave refreshes the
     * instance with the server's values, so fields changed by other clients come back current.
     */
    public Flowable<User> saveUserData(@NonNull final User user) {
        return Flowable.create(new FlowableOnSubscribe<User>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<User> emitter) throws Exception {
                user.setFetchWhenSave(true);
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(user);
                        } else {
                            emitter.onError(e);
                            // The message is logged after onError; this order does not change what
                            // subscribers receive.
                            Timber.e(e.getMessage());
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the file and emits its URL. The URL is read inside the success callback, so it is
     * the address assigned by the finished upload.
     */
    public Flowable<String> uploadPicture(@NonNull final AVFile avFile) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> emitter) throws Exception {
                avFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(avFile.getUrl());
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves a comment and emits the same object, which after a successful save carries its
     * objectId and timestamps. The photo's CommentCount is not touched here; incrementComments
     * updates it separately.
     */
    public Flowable<Comment> createComment(@NonNull final Comment comment) {
        return Flowable.create(new FlowableOnSubscribe<Comment>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Comment> emitter) throws Exception {
                comment.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(comment);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds count to CommentCount as a server-side increment and emits the resulting total. Because
     * fetchWhenSave is set first, getCommentCount after the save reads the server's value. For
     * example, a stored 5 with count 1 gives 6 even when the local copy is older, and a negative
     * count lowers the total.
     */
    public Flowable<Integer> incrementComments(@NonNull final IPhotos iPhotos, final int count) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Integer> emitter) throws Exception {
                iPhotos.setFetchWhenSave(true);
                iPhotos.increment("CommentCount", count);
                iPhotos.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(iPhotos.getCommentCount());
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds 1 to the numeric field named incrementKey on the photo and emits true once saved. The
     * server applies the increment, so likes from several clients at the same time do not
     * overwrite each other.
     */
    public Flowable<Boolean> increment(final IPhotos item, final String incrementKey) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Boolean> emitter) throws Exception {
                // increment without an amount uses a step of 1; fetchWhenSave then brings the new
                // server total back into item.
                item.increment(incrementKey);
                item.setFetchWhenSave(true);
                item.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(true);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows the same steps as the IPhotos overload on a user record. fetchWhenSave refreshes
     * user with the server's value of the counter after the save.
     */
    public Flowable<Boolean> increment(final User user, final String incrementKey) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Boolean> emitter) throws Exception {
                user.increment(incrementKey);
                user.setFetchWhenSave(true);
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            emitter.onNext(true);
                        } else {
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread());
    }
}
