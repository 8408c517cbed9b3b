/*
 * Shows a feed of IPhotos in a RecyclerView, with pull-to-refresh, paging, a toolbar, an avatar
 * button, a picker button and an end-side drawer of categories. bindEvenListener binds the views
 * and wires every listener once a delegate view and a signed-in user exist. onActivityCreated then
 * starts the first fetch. isCategory chooses the fetch path for each later request: loadHttpData
 * for the popular feed, or fetchHttpData for the category picked in the drawer. Both paths page by
 * the adapter's current row count and switch refresh and load-more off and on so the two kinds of
 * request do not overlap. Opening a photo starts PhotoFragment for a result, and a returned
 * position removes that row.
 */
package com.zenrario.iphoto.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.CreatedActivity;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.adapter.HomeAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.FeedDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.AnimUtils;
import com.zenrario.iphoto.util.JumpUtils;
import com.zenrario.iphoto.util.SRRankUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVUser;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Configuration(theme = R.style.BaseTheme)
public class HomeFragment extends BaseFragment<FeedDelegate> implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * On a double tap, a list longer than this many items first jumps to this position and then
     * smooth-scrolls to 0. For example, from row 200 it jumps to row 8 and animates only the last
     * 8 rows.
     */
    private static final int SMOOTH_SCROLL_THRESHOLD = 8;

    /**
     * Window in milliseconds within which a second back press exits instead of only showing the
     * hint.
     */
    private static final int TIME_INTERVAL = 2000;

    /**
     * These views are filled by ButterKnife in bindEvenListener and stay null until then, which is
     * why several methods check them for null first.
     */
    @BindView(R.id.main_content)
    CoordinatorLayout mMainContent;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    AppCompatTextView mTitle;
    @BindView(R.id.navigation_drawer)
    DrawerLayout mNavigationDrawer;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.image_avatar)
    SimpleDraweeView mImageAvatar;
    @BindView(R.id.picker_btn)
    FloatingActionButton mPickerBtn;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private HomeAdapter mAdapter;
    private DataManager mDataManager;

    /**
     * The last checked drawer item. It is unchecked when another item is chosen, so only one item
     * shows as checked.
     */
    private MenuItem mPreMenuItem;
    /**
     * Chooses the request path for every refresh, load-more and initial load. It starts false, so
     * the popular feed loads until a non-popular drawer item is picked.
     */
    private boolean isCategory = false;
    /**
     * Title of the selected drawer item. It is sent to fetchAllData and shown as the toolbar
     * title, and it stays empty until a drawer item is picked.
     */
    private String mMenuCategory = "";
    /**
     * Sent to fetchAllData. It is reset to 1 on each category selection and is not changed
     * anywhere else here.
     */
    private int mCategoryTag = 1;

    /**
     * Time of the last back press that showed the hint. It starts at 0, so 0 + 2000 is never later
     * than the current time and the first press never exits.
     */
    private long mBackPressed;


    @Override
    protected Class<FeedDelegate> getDelegateClass() {
        return FeedDelegate.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a user who is signed out while away is sent to
        // EntranceActivity on return. The refresh layout is only the view handed to JumpUtils.
        if (AVUser.getCurrentUser() == null) {
            JumpUtils.openActivity(mSwipeRefreshLayout, EntranceActivity.class);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options callbacks below are not called, so the toolbar menu would not
        // appear.
        setHasOptionsMenu(true);
    }

    private void onDrawerAction() {
        if (mNavigationDrawer != null) {
            // The drawer sits on the END side; the filter action toggles it open or closed here.
            if (mNavigationDrawer.isDrawerOpen(GravityCompat.END)) {
                mNavigationDrawer.closeDrawer(GravityCompat.END);
            } else {
                mNavigationDrawer.openDrawer(GravityCompat.END);
            }
        }
    }

    private void animateToolbar() {
        if (mTitle != null) {
            // The title starts hidden and at 80% width, then fades and grows to full size over 900
            // ms after a 300 ms delay. The caller only calls this on Lollipop and later.
            mTitle.setAlpha(0f);
            mTitle.setScaleX(0.8f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTitle.animate().alpha(1f).scaleX(1.0f).setStartDelay(300)
                        .setDuration(900)
                        .setInterpolator(AnimUtils.getFastOutSlowInInterpolator(getActivity()));
            }

        }
    }


    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by other menu owners, so only the home_toolbar items
        // show.
        menu.clear();
        inflater.inflate(R.menu.home_toolbar, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startFragment(new Request(SearchFragment.class));
                break;
            case R.id.action_filter:
                onDrawerAction();
                break;
            case R.id.action_more:
                startFragment(new Request(SettingFragment.class));
                break;
            default:
                break;
        }
        // The parent's result is returned for every item, whether or not it was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Without a delegate view nothing can be bound. The dialog cannot be cancelled and only
        // recreates the activity, and the return skips all setup, leaving the bound views null.
        if (viewDelegate == null) {
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setTitle("异常")
                    .setMessage(getString(R.string.app_name) + " 出现异常，需要重启后才能继续")
                    .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().recreate();
                        }
                    })
                    .show();
            return;
        }
        // Binding must happen before any view field is used below.
        ButterKnife.bind(this, viewDelegate.getRootView());
        mDataManager = new DataManager();

        User user = AVUser.getCurrentUser(User.class);

        // All toolbar, listener and recycler setup depends on a signed-in user. With no user, none
        // of it runs and mAdapter stays null; onActivityCreated then skips the first fetch and
        // onResume opens the entrance screen.
        if (user != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The bar's own title is blanked because the mTitle view shows the title instead.
                actionBar.setTitle("");
            }

            FrescoUtils.loadUrl(user.getAvatar(), mImageAvatar, 280);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateToolbar();
            }
            // Double tap on the toolbar scrolls the list back to the top
            final GestureDetector gestureDetector = new GestureDetector(getActivity(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override public boolean onDoubleTap(MotionEvent e) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            // Nothing happens when row 0 is already fully visible. Otherwise, with
                            // 3 items it smooth-scrolls straight to 0, and with 50 items it jumps
                            // to 8 first.
                            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                if (linearLayoutManager.getItemCount() > SMOOTH_SCROLL_THRESHOLD) {
                                    mRecyclerView.scrollToPosition(SMOOTH_SCROLL_THRESHOLD);
                                }
                                mRecyclerView.smoothScrollToPosition(0);
                            }
                            return super.onDoubleTap(e);
                        }
                    });

            // Every toolbar touch goes to the detector, and its return value decides whether the
            // touch is consumed.
            mToolbar.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // Clicks are dropped after the view is destroyed, and only the first click per second
            // gets through, so a fast double tap opens ProfileFragment once.
            RxView.clicks(mImageAvatar)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            startFragment(new Request(ProfileFragment.class));
                        }
                    });

            RxPermissions permissions = new RxPermissions(getActivity());
            // Throttling runs before the permission request, so each surviving click asks for
            // storage access once. True opens the single-image picker, with the chosen image going
            // to CreatedActivity; false shows a snackbar.
            RxView.clicks(mPickerBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .compose(permissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
                                Boxing.of(singleImgConfig)
                                        .withIntent(getActivity(), CreatedActivity.class)
                                        .start(getActivity());
                            } else {
                                showSnackbar(mPickerBtn, "未接受必要权限，请允许权限");
                            }
                        }
                    });

            mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@android.support.annotation.NonNull MenuItem item) {
                    // Unchecking the previous item keeps a single checked entry.
                    if (mPreMenuItem != null) {
                        mPreMenuItem.setChecked(false);
                    }
                    item.setChecked(true);
                    mNavigationDrawer.closeDrawers();
                    mPreMenuItem = item;
                    // The item's title becomes the category name sent to the server and the
                    // visible toolbar title.
                    mMenuCategory = item.getTitle().toString();
                    mTitle.setText(mMenuCategory);

                    // The reload runs last, after the title and category state above are set.
                    onNavigationSelected(item.getItemId());
                    return true;
                }
            });

            setupRecycler();
        }
    }

    private void setupRecycler() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new HomeAdapter(R.layout.item_home);
        // Rows fade in as they appear. Attaching the load-more listener to the recycler makes
        // reaching the list end call onLoadMoreRequested.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        mAdapter.setLoadMoreView(new EventLoadMoreView());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // The photo's URL, its JSON form and its row position go to PhotoFragment under request
        // code 3, and onFragmentResult later uses that position to remove the row.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, int position) {
                final IPhotos item = (IPhotos) adapter.getItem(position);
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

    private void loadHttpData(final boolean isLoadMore) {
        // The skip count is the number of rows already held, or 0 before setupRecycler runs. It is
        // sent with isLoadMore on both refresh and paging requests.
        int skipCount = 0;
        if (mAdapter != null) {
             skipCount = mAdapter.getData().size();
        }
        // A final copy is needed so the anonymous callback below can read it.
        final int finalSkipCount = skipCount;
        // The request runs on the io scheduler and delivers on the main thread. It is dropped at
        // DESTROY_VIEW, so callbacks do not touch views after they are gone.
        mDataManager.fetchAllIPhotos(isLoadMore, skipCount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
                        // This runs after success or failure handling, so it always clears the
                        // spinner and re-arms load-more, which onRefresh disabled. A failed page
                        // keeps its failed row; resetting it here would ask again at once.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (mAdapter != null) {
                            mAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<IPhotos> datas) {
                        // This turns pull-to-refresh back on after onLoadMoreRequested switched it
                        // off; onFailure does too.
                        mSwipeRefreshLayout.setEnabled(true);
                        int size = datas.size();
                        // A refresh, or any reply while the list was empty, replaces the rows. For
                        // example, with 20 rows a page of 10 is appended to give 30, and the next
                        // page skips 30. An empty page ends paging and, with true, hides the
                        // load-more footer.
                        if (finalSkipCount == 0 || !isLoadMore) {
                            mAdapter.setNewData(datas);
                        } else {
                            if (size > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();

                                // Ranking runs at most once a day for this account
                                if ("admin@mail.example".equals(AVUser.getCurrentUser().getEmail())) {
                                    // The default of 1 makes the elapsed time huge on first use,
                                    // so ranking runs the first time. Ranking is reached only for
                                    // appended pages and only for that page's items.
                                    long updateTime = Hawk.get("LAST_UPDATE_TIME", 1L);
                                    long now = System.currentTimeMillis();
                                    // The integer division by a day drops
                                    // partial days. For example, 23 h 59 min elapsed gives 0 and
                                    // no ranking, while 24 h or more gives 1.
                                    if ((now - updateTime)/DateUtils.DAY_IN_MILLIS >= 1) {
                                        // The time is saved before the loop, so the next page
                                        // within a day skips ranking even while this loop runs.
                                        Hawk.put("LAST_UPDATE_TIME", System.currentTimeMillis());
                                        for (int i = 0; i < size; i++) {
                                            SRRankUtils.onRank(datas.get(i));
                                        }
                                    }
                                }

                            } else {
                                mAdapter.loadMoreEnd(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        mSwipeRefreshLayout.setEnabled(true);
                        if (mAdapter != null) {
                            // The footer switches to its failed state; the error is then logged.
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(t);
                    }
                });
    }

    /**
     * Same as loadHttpData except that the request goes to fetchAllData with an empty first
     * argument, the selected category and its tag. The success, failure and completion handling is
     * the same, so paging changes need making in both.
     */
    private void fetchHttpData(final boolean isLoadMore) {
        int skipCount = 0;
        if (mAdapter != null) {
            skipCount = mAdapter.getData().size();
        }
        final int finalSkipCount = skipCount;
        mDataManager.fetchAllData("", mMenuCategory, mCategoryTag, isLoadMore, skipCount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (mAdapter != null) {
                            mAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<IPhotos> datas) {
                        mSwipeRefreshLayout.setEnabled(true);
                        int size = datas.size();
                        // Same choice as in loadHttpData: replace on refresh or from an empty
                        // list, append a non-empty page, or end paging on an empty one.
                        if (finalSkipCount == 0 || !isLoadMore) {
                            mAdapter.setNewData(datas);
                        } else {
                            if (size > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();

                                if ("admin@mail.example".equals(AVUser.getCurrentUser().getEmail())) {
                                    long updateTime = Hawk.get("LAST_UPDATE_TIME", 1L);
                                    long now = System.currentTimeMillis();
                                    // Shares the LAST_UPDATE_TIME key with loadHttpData, so a
                                    // ranking run on either path blocks the other for a day.
                                    if ((now - updateTime)/DateUtils.DAY_IN_MILLIS >= 1) {
                                        Hawk.put("LAST_UPDATE_TIME", System.currentTimeMillis());
                                        for (int i = 0; i < size; i++) {
                                            SRRankUtils.onRank(datas.get(i));
                                        }
                                    }
                                }
                            } else {
                                mAdapter.loadMoreEnd(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        mSwipeRefreshLayout.setEnabled(true);
                        if (mAdapter != null) {
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(t);
                    }
                });
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is not resized when the keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // A non-null mRecyclerView shows that binding and setup ran. Calling setRefreshing(true)
        // shows the spinner without calling onRefresh, so load-more stays on. The 600 ms delay
        // lets the view settle first.
        if (AVUser.getCurrentUser() != null && mRecyclerView != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    if (isCategory) {
                        fetchHttpData(false);
                    } else {
                        loadHttpData(false);
                    }
                }
            }, 600);
        }
    }

    @Override public void onFragmentResult(int requestCode, int resultCode, Request data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result carrying a position changes the list. The request code is not checked.
        // The default of -1 means a missing extra removes nothing, while position 4 removes row 4.
        if (data != null && mAdapter != null && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
            if (position > -1) {
                mAdapter.remove(position);
            }
        }
    }

    private void onNavigationSelected(@IdRes int itemId) {
        // Only the popular item returns to the popular feed. Any other item switches to category
        // mode and starts its paging tag again at 1.
        if (itemId == R.id.action_popular) {
            isCategory = false;
        } else {
            isCategory = true;
            mCategoryTag = 1;
        }

        if (mNavigationDrawer != null) {
            mNavigationDrawer.closeDrawer(GravityCompat.END);
        }

        // Posting lets the drawer close before the spinner shows. The reload uses isLoadMore
        // false, so the reply replaces the current rows.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (isCategory) {
                    fetchHttpData(false);
                } else {
                    loadHttpData(false);
                }
            }
        });
    }

    @Override public void onRefresh() {
        // Load-more is off during the refresh so the two requests do not overlap; onCompleted
        // turns it back on and stops the spinner when the reply arrives.
        mAdapter.setEnableLoadMore(false);
        // The fetch starts 500 ms after the pull, using whichever path isCategory currently
        // selects.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override public void run() {
                if (isCategory) {
                    fetchHttpData(false);
                } else {
                    loadHttpData(false);
                }
            }
        }, 500);
    }

    @Override public void onLoadMoreRequested() {
        // Refresh is off while a page loads so a refresh cannot replace the list while the page is
        // being appended. onSuccess and onFailure turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // The next page is requested after a 1000 ms delay on the current path, with isLoadMore
        // true so a non-empty reply is appended.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override public void run() {

                if (isCategory) {
                    fetchHttpData(true);
                } else {
                    loadHttpData(true);
                }
            }
        }, 1000);
    }

    @Override public void onBackPressed() {
        // An open drawer takes the back press first and is only closed.
        if (mNavigationDrawer != null && mNavigationDrawer.isDrawerOpen(GravityCompat.END)) {
            mNavigationDrawer.closeDrawer(GravityCompat.END);
        } else {
            // For example, a hint at t=10000 followed by a press at 11500 passes (12000 > 11500):
            // a local broadcast with the action com.zenrario.iphoto goes out and the parent
            // handles back. A press at 12500 instead shows the hint again and restarts the window.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                LocalBroadcastManager
                        .getInstance(getActivity())
                        .sendBroadcast(new Intent("com.zenrario.iphoto"));
                super.onBackPressed();
            } else {
                showSnackbar(mMainContent, "Tap back button in order to exit");
                mBackPressed = System.currentTimeMillis();
            }
        }
    }
}
