/*
 * Shows one user's profile as a list header above a paged list of that user's photos, and lets the
 * signed-in user follow or unfollow them. bindEvenListener parses the user from the request's JSON
 * extra and builds the adapter and header. It then asks DataManager for a follow relation to set
 * up the follow button; onActivityCreated starts the first photo fetch. fetchUserPhotos serves the
 * first load, pull-to-refresh and paging, with the adapter's item count as the skip offset.
 * Tapping a photo opens PhotoFragment for a result, and a returned position removes that item; the
 * follow button's switch comes back through onSwitch, which also adjusts both users' counters.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.adapter.PhotosAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.UserDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.ui.widget.FollowButton;
import com.zenrario.iphoto.ui.widget.Spanny;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.SRRankUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FollowCallback;
import com.avos.avoscloud.SaveCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Displays an user information ,and a list of photo.
 * <p>
 * Dependencies: {@link com.zenrario.iphoto.data.DataManager} for query user's post
 * {@link com.zenrario.iphoto.ui.delegate.UserDelegate} for lay out view
 *
 * @see com.zenrario.iphoto.ui.delegate.UserDelegate
 */
@Configuration(theme = R.style.BaseTheme)
public class UserFragment
        extends BaseFragment<UserDelegate>
        implements FollowButton.OnSwitchListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The caller must put the user here as AVObject JSON; bindEvenListener parses it with
     * AVObject.parseAVObject, and a parse failure is only logged.
     */
    public static String KEY_USER_JSON = "key_user_json";

    private PhotosAdapter mAdapter;
    private DataManager mDataManager;
    /**
     * Parsed in bindEvenListener and then read by the header, every fetch, the navigation extras
     * and the follow counters, so the whole screen depends on that parse.
     */
    private User mUser;
    /**
     * Records the outcome of the follow lookup: true when it returned at least one user.
     */
    private boolean isFollower = false;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    /**
     * These header views live in a separately inflated layout that ButterKnife.bind on the root
     * view does not reach, so setupRecycler looks them up by id.
     */
    FollowButton mFollowBtn;
    AppCompatTextView mSummary;
    AppCompatTextView mCity;
    SimpleDraweeView mUserAvatar;

    AppCompatTextView mPhotoCount;
    AppCompatTextView mLikesCount;
    AppCompatTextView mFollowerCount;
    Toolbar mToolbar;

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Binding has to come before setupRecycler, which uses mSwipeRefreshLayout and
        // mRecyclerView.
        ButterKnife.bind(this, viewDelegate.getRootView());
        Request request = getRequest();
        String json = request.getStringExtra(KEY_USER_JSON);
        try {
            mDataManager = new DataManager();
            mUser = (User) AVObject.parseAVObject(json);
            // Runs after parsing because the header needs mUser for the title, summary, city,
            // avatar and counters.
            setupRecycler(savedInstanceState);
            // The switch listener is attached only after forceSwitch has set the initial state, so
            // setting that state cannot reach onSwitch; the result is dropped once the view is
            // destroyed.
            mDataManager.fetchFollowByUser(mUser.getObjectId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<List<User>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new SubscriberCallBack<List<User>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onSuccess(List<User> users) {
                            // Any non-empty result counts as following. The button then shows
                            // FOLLOWING and unfollows; otherwise it shows FOLLOW and follows.
                            isFollower = users.size() > 0;
                            mFollowBtn.forceSwitch(isFollower);
                            mFollowBtn.setOnSwitchListener(UserFragment.this);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // When the lookup fails, the button is hidden rather than left in a
                            // state that may not match the server.
                            mFollowBtn.setVisibility(View.GONE);
                            Timber.e(t);
                        }
                    });
        } catch (Exception e) {
            // Any exception from parsing or setup is only logged, and the steps after the failing
            // one are skipped.
            Timber.e(e);
        }
    }

    private void setupRecycler(@Nullable Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new PhotosAdapter(R.layout.item_search);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // The header is inflated against the RecyclerView's parent with attachToRoot false, so it
        // gets layout params without being attached; it is added to the adapter once its views are
        // filled.
        View headerView = getLayoutInflater(savedInstanceState)
                .inflate(R.layout.layout_user_header, (ViewGroup) mRecyclerView.getParent(), false);
        mSummary = (AppCompatTextView) headerView.findViewById(R.id.summary);
        mCity = (AppCompatTextView) headerView.findViewById(R.id.city);
        mUserAvatar = (SimpleDraweeView) headerView.findViewById(R.id.user_avatar);
        mPhotoCount = (AppCompatTextView) headerView.findViewById(R.id.photo_count);
        mLikesCount = (AppCompatTextView) headerView.findViewById(R.id.likes_count);
        mFollowerCount = (AppCompatTextView) headerView.findViewById(R.id.follower_count);
        mFollowBtn = (FollowButton) headerView.findViewById(R.id.follow_btn);
        mToolbar = (Toolbar) headerView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle(mUser.getNickName());

        // An empty or null summary or city falls back to fixed placeholder text.
        String summaryStr = mUser.getSummary();
        if (TextUtils.isEmpty(summaryStr)) {
            summaryStr = "Professional image platform";
        }

        mSummary.setText(summaryStr);
        mCity.setText(TextUtils.isEmpty(mUser.getCity()) ? "Unknown" : mUser.getCity());
        FrescoUtils.loadUrl(mUser.getAvatar(), mUserAvatar, 350);
        // Each counter is two lines: the number in bold white at 1.3x, then a light-gray label at
        // 0.9x; a photo count of 12 shows "12" above "PHOTOS".
        mPhotoCount.setText(new Spanny(String.valueOf(mUser.getPhotoCount()),
                new ForegroundColorSpan(Color.WHITE),
                new RelativeSizeSpan(1.3f),
                new StyleSpan(Typeface.BOLD)).append("\n").append("PHOTOS",
                new ForegroundColorSpan(Color.LTGRAY), new RelativeSizeSpan(0.9f)));
        mLikesCount.setText(new Spanny(String.valueOf(mUser.getLikePhotoCount()),
                new ForegroundColorSpan(Color.WHITE),
                new RelativeSizeSpan(1.3f),
                new StyleSpan(Typeface.BOLD))
                .append("\n").append("LIKES",
                        new ForegroundColorSpan(Color.LTGRAY), new RelativeSizeSpan(0.9f)));
        mFollowerCount.setText(new Spanny(String.valueOf(mUser.getFollowCount()),
                new ForegroundColorSpan(Color.WHITE),
                new RelativeSizeSpan(1.3f),
                new StyleSpan(Typeface.BOLD)).append("\n").append("FOLLOWER",
                new ForegroundColorSpan(Color.LTGRAY), new RelativeSizeSpan(0.9f)));
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // opens a single UserPhotosFragment. The user is passed as its string form, which the
        // target parses back, and the subscription ends with the view.
        RxView.clicks(mPhotoCount)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Request request = new Request(UserPhotosFragment.class);
                request.putExtra(UserPhotosFragment.KEY_USER_JSON, mUser.toString());
                startFragment(request);
            }
        });
        RxView.clicks(mLikesCount)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Request request = new Request(UserLikersFragment.class);
                request.putExtra(UserLikersFragment.KEY_USER_JSON, mUser.toString());
                startFragment(request);
            }
        });
        mAdapter.addHeaderView(headerView);
        // A tapped photo opens PhotoFragment for a result with request code 3, passing its JSON,
        // its resolved URL and its adapter position; onFragmentResult uses that position to remove
        // the item.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                IPhotos item = (IPhotos) adapter.getItem(position);
                if (item != null) {
                    String url = FrescoUtils.getFileUrl(item.getJPEGPAVFile(), item.getAVFileUrl());
                    Request request = new Request(PhotoFragment.class);
                    request.putExtra(PhotoFragment.KEY_PHOTO_JSON, item.toString());
                    request.putExtra(PhotoFragment.KEY_PHOTO_URL, url);
                    request.putExtra(PhotoFragment.EXTRA_KEY_POSITION, position);
                    startFragmentForResult(request, 3);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits 600 ms and turns the spinner on itself; onCompleted turns it off.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                fetchUserPhotos(mUser, false);
            }
        }, 600);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result with a position removes an item; a missing position defaults to -1 and
        // is ignored.
        if ((data != null) && (mAdapter != null) && (resultCode == Activity.RESULT_OK)) {
            int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
            if (position > -1) {
                mAdapter.remove(position);
            }
        }
    }

    private void fetchUserPhotos(User user, boolean isLoadMore) {
        // The skip offset is the adapter's current item count, or 0 if setupRecycler never ran.
        // With 20 photos shown, the next page skips 20; a refresh replaces the list anyway,
        // because isLoadMore is false.
        int skipCount = 0;
        if (mAdapter != null) {
            skipCount = mAdapter.getData().size();
        }
        final int finalSkipCount = skipCount;
        mDataManager.fetchPhotosByUser(user, isLoadMore, skipCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<IPhotos>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
                        // Runs after every fetch, so the spinner from the first load is always
                        // cleared here.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // A failed page keeps its failed row; resetting it here would ask again at once.
                        if (mAdapter != null) {
                            // Turns load more back on after any completed fetch, undoing the
                            // disable in onRefresh.
                            mAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<IPhotos> datas) {
                        // Turns swipe refresh back on, since onLoadMoreRequested turned it off.
                        mSwipeRefreshLayout.setEnabled(true);
                        int size = datas.size();
                        // Only a paging call made while items are shown appends. An empty page
                        // marks the end of the data; the first load, a refresh, or paging from an
                        // empty list replaces the data.
                        if (finalSkipCount != 0 && isLoadMore) {
                            if (size > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();

                                // ranking test runs for a single account, at most once a day
                                if ("tester@mail.example".equals(AVUser.getCurrentUser().getEmail())) {
                                    // A missing timestamp defaults to 1, so the first check
                                    // passes. The division counts whole days: 30 hours gives 1 and
                                    // runs the ranking, 23 hours gives 0 and skips it. The new
                                    // time is stored before ranking, so an exception in onRank
                                    // still uses up the day.
                                    long lastUpdateTime = Hawk.get("LAST_UPDATE_TIME", 1L);
                                    long currentTime = System.currentTimeMillis();
                                    long decTime = (currentTime - lastUpdateTime) / (24 * 60 * 60 * 1000);
                                    if (decTime >= 1) {
                                        Hawk.put("LAST_UPDATE_TIME", System.currentTimeMillis());
                                        for (int i = 0; i < size; i++) {
                                            SRRankUtils.onRank(datas.get(i));
                                        }
                                    }
                                }
                            } else {
                                mAdapter.loadMoreEnd(true);
                            }
                        } else {
                            mAdapter.setNewData(datas);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Turns refresh back on and marks the load-more footer as failed.
                        mSwipeRefreshLayout.setEnabled(true);
                        if (mAdapter != null) {
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(t);
                    }
                });
    }

    /**
     * switchTo true means the button shows FOLLOWING, so it unfollows; false follows. The same
     * value goes to setSwitchResult on success, followed by the counter update. Every outcome
     * dismisses the HTTP dialog: DUPLICATE_VALUE gets its own message, and other errors are
     * formatted by ErrorUtils.
     */
    @Override
    public void onSwitch(boolean switchTo) {
        if (switchTo) {
            AVUser.getCurrentUser().unfollowInBackground(mUser.getObjectId(), new
                    FollowCallback() {
                        @Override
                        public void done(AVObject object, AVException e) {
                            if (e == null) {
                                mFollowBtn.setSwitchResult(true);
                                // Unfollowing lowers the signed-in user's FollowCount and this
                                // user's FansCount by one each.
                                increment(AVUser.getCurrentUser(User.class), false);
                                showAlertDialog("unFollow succeeded.");
                            } else {
                                if (e.getCode() == AVException.DUPLICATE_VALUE) {
                                    showAlertDialog("Already followed.");
                                } else {
                                    showAlertDialog(ErrorUtils.formatAVException(e.getMessage()));
                                }
                            }
                            dismissHttpDialog();
                        }
                    });
        } else {
            AVUser.getCurrentUser().followInBackground(mUser.getObjectId(), new FollowCallback() {
                @Override
                public void done(AVObject object, AVException e) {
                    if (e == null) {
                        mFollowBtn.setSwitchResult(false);
                        // Following raises both counters by one.
                        increment(AVUser.getCurrentUser(User.class), true);
                        showAlertDialog("Follow succeeded.");
                    } else {
                        if (e.getCode() == AVException.DUPLICATE_VALUE) {
                            showAlertDialog("Already followed.");
                        } else {
                            showAlertDialog(ErrorUtils.formatAVException(e.getMessage()));
                        }
                    }
                    dismissHttpDialog();
                }
            });
        }
    }

    /**
     * Changes the given (signed-in) user's FollowCount and the shown user's FansCount: +1 each when
     * isAddle is true, -1 each otherwise. setFetchWhenSave makes the save return the stored values.
     * The save result is only logged.
     */
    private void increment(final User user, boolean isAddle) {
        // Both objects are saved on their own, each in the background; the two saves don't wait
        // for each other.
        user.setFetchWhenSave(true);
        if (isAddle) {
            user.increment("FollowCount");
            mUser.increment("FansCount");
        } else {
            user.increment("FollowCount", -1);
            mUser.increment("FansCount", -1);
        }
        mUser.saveInBackground();
        user.setFetchWhenSave(true);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                Timber.e("===============increment：" + e);
            }
        });
    }

    /**
     * BaseFragment builds the UserDelegate view from this class.
     */
    @Override
    protected Class<UserDelegate> getDelegateClass() {
        return UserDelegate.class;
    }

    /**
     * Load more is disabled while refreshing. After 500 ms the reload starts, then the spinner is
     * cleared right away, without waiting for the response; onCompleted re-enables load more.
     */
    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserPhotos(mUser, false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Swipe refresh stays disabled during paging, and onSuccess or onFailure turns it back on. The
     * fetch starts after 1 s.
     */
    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserPhotos(mUser, true);
            }
        }, 1000);
    }
}
