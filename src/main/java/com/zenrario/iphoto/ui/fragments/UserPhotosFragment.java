/*
 * Shows one user's photos in a paged list with pull-to-refresh and load-more. The user arrives as
 * AVObject JSON in the request and is parsed in bindEvenListener, and only after that is the
 * adapter built; onActivityCreated then starts the first load after a short delay. Every load goes
 * through loadHttpData, which asks DataManager for photos past the rows already shown, then
 * replaces or appends them. Refresh and load-more block each other through the adapter's load-more
 * switch and the refresh layout's enabled flag. Tapping a photo opens PhotoFragment for a result,
 * and an OK result that carries a position removes that row.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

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
import com.zenrario.iphoto.ui.delegate.UserPhotosDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Configuration(
        theme = R.style.BaseTheme
)
public class UserPhotosFragment extends BaseFragment<UserPhotosDelegate> implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request extra key under which callers put the user's AVObject JSON. It is public and not
     * final, so other code can change its value.
     */
    public static String KEY_USER_JSON = "key_user_json";

    /**
     * The three views are null until ButterKnife.bind runs in bindEvenListener, so nothing may
     * touch them before that.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until setupRecycler runs, which happens only if the user parsed, and the null checks
     * below rely on this. Its row count also serves as the skip count for the next page.
     */
    private PhotosAdapter mAdapter;
    private DataManager mDataManager;
    private User mUser;

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        ButterKnife.bind(this, viewDelegate.getRootView());

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle("所有照片");

        mDataManager = new DataManager();

        // A failure reading the extra or parsing the JSON is only logged. The list is then never
        // set up and mAdapter stays null.
        try {
            Request request = getRequest();
            String json = request.getStringExtra(KEY_USER_JSON);
            mDataManager = new DataManager();
            // If the parsed object is not a User, the cast throws and the catch below handles it.
            mUser = (User) AVObject.parseAVObject(json);

            setupRecycler();
        } catch (Exception e) {
            Timber.e(e);
        }


    }

    private void setupRecycler() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new PhotosAdapter(R.layout.item_search);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        // Passing the RecyclerView lets the adapter watch scrolling and call onLoadMoreRequested
        // near the end of the list.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                                                 @Override
                                                 public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                     IPhotos iPhotos = (IPhotos) adapter.getItem(position);
                                                     if (iPhotos != null) {
                                                         String photoUrl = FrescoUtils.getFileUrl(iPhotos.getJPEGPAVFile(), iPhotos.getAVFileUrl());

                                                         Request request = new Request(PhotoFragment.class);
                                                         request.putExtra(PhotoFragment.KEY_PHOTO_JSON, iPhotos.toString());
                                                         request.putExtra(PhotoFragment.KEY_PHOTO_URL, photoUrl);
                                                         // The position goes out with the request so that a
                                                         // result can name the row to drop.
                                                         request.putExtra(PhotoFragment.EXTRA_KEY_POSITION, position);

                                                         // onFragmentResult does not check this request code
                                                         // 3, so any OK result that carries a position
                                                         // removes a row.
                                                         startFragmentForResult(request, 3);
                                                     }
                                                 }
                                             }

        );

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits 600 ms and runs on the main thread through the view's handler. It
        // turns the spinner on itself, since no swipe started it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadHttpData(false);
            }
        }, 600);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // A missing position reads as -1 and removes nothing. The mAdapter check covers the case
        // where setup failed.
        if (data != null && mAdapter != null && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
            if (position > -1) {
                mAdapter.remove(position);
            }
        }
    }

    private void loadHttpData(final boolean isLoadMore) {
        // The skip count is the number of rows shown; with 20 rows loaded, the next request skips
        // 20. It is taken for refreshes too and passed along with isLoadMore = false.
        int skipCount = 0;
        if (mAdapter != null)
            skipCount = mAdapter.getData().size();

        final int finalSkipCount = skipCount;
        mDataManager.fetchPhotosByUser(mUser, isLoadMore, skipCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // A failed page keeps its failed row; resetting it here would ask again at once.
                        if (mAdapter != null) {
                            mAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<IPhotos> datas) {
                        // Undoes the disable done in onLoadMoreRequested; onFailure does too.
                        mSwipeRefreshLayout.setEnabled(true);
                        int dateSize = datas.size();

                        // If the list was empty before the request, or this is a refresh, the new
                        // data replaces all rows. Otherwise a non-empty page is appended and an
                        // empty one ends paging; for example, skip 40 with 0 results calls
                        // loadMoreEnd(true).
                        if (finalSkipCount == 0 || !isLoadMore) {
                            mAdapter.setNewData(datas);
                        } else {
                            if (dateSize > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();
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

    @Override
    protected Class<UserPhotosDelegate> getDelegateClass() {
        return UserPhotosDelegate.class;
    }

    @Override
    public void onRefresh() {

        // Load-more is switched off first so that no page request starts while the refresh is
        // pending. It stays off through the 500 ms delay and the request.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                // onCompleted stops the spinner and turns load-more back on when the reply
                // arrives.
                loadHttpData(false);
            }
        }, 500);

    }

    @Override
    public void onLoadMoreRequested() {
        // Swiping stays blocked until onSuccess or onFailure re-enables it, so a refresh cannot
        // start during a page load.
        mSwipeRefreshLayout.setEnabled(false);
        // Waits 1000 ms before asking for the next page. The skip count is read when the request
        // runs, not now.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHttpData(true);
            }
        }, 1000);
    }

}
